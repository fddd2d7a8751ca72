/*
 * Selects what changeLayoutStatusTo does with a card slot's visibility and its warning icon.
 */
package com.wellevik.microcredit.views;

/**
 * The states of a card slot: hidden, showing a card, or showing a warning.
 */
public enum BankCardItemLayoutStatus {
	BankCardItemLayoutGone, BankCardItemLayoutStatusNormal, BankCardItemLayoutStatusWarning
}
