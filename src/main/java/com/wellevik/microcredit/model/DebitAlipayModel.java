/*
 * Alipay account record treated as a card: its number comes from alipay_num or the constructor,
 * its type is CardTypeAlipay, and isAvailable returns false.
 */
package com.wellevik.microcredit.model;

import org.json.JSONObject;

public class DebitAlipayModel extends CardModel {

	public DebitAlipayModel(JSONObject json) {
		super(json);
		this.number = json.optString("alipay_num");
	}

	public DebitAlipayModel() {
		super();
	}

	/**
	 * Only id is set; number stays null.
	 */
	public DebitAlipayModel(String id) {
		this.id = id;
	}

	public DebitAlipayModel(String number, String id) {
		this.number = number;
		this.id = id;
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public CardType getType() {
		return CardType.CardTypeAlipay;
	}

}
