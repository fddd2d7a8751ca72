/*
 * Shared loan figures: a daily rate the loan screens read and may overwrite at run time, and a
 * constant transfer fee.
 */
package com.wellevik.microcredit.utils;

/**
 * Values shared by the loan screens. LoanRate is the daily rate, replaced by the server's
 * rest/borrow/get_borrow_apr reply; TransferFee is the flat fee taken from each loan.
 */
public class Constants {
	public static float LoanRate = 0.0005f;

	public static final int TransferFee = 0;
}
