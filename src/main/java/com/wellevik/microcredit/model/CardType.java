/*
 * Kinds of card that CardModel subclasses report through getType.
 */
package com.wellevik.microcredit.model;

public enum CardType {
	CardTypeNone, CardTypeId, CardTypeDebit, CardTypeCredit, CardTypeAlipay
}
