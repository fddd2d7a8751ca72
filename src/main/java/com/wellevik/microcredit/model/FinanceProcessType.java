/*
 * Process stages of a finance entry; typeOfString maps the codes "0" to "4" onto stages One to
 * Five, and any other text onto None.
 */
package com.wellevik.microcredit.model;

public enum FinanceProcessType {

	FinanceProcessTypeNone, FinanceProcessTypeOne, FinanceProcessTypeTwo, FinanceProcessTypeThree, FinanceProcessTypeFour, FinanceProcessTypeFive;

	/**
	 * The first comparison dereferences status, so it must be non-null.
	 */
	public static FinanceProcessType typeOfString(String status) {
		if (status.equalsIgnoreCase("0"))
			return FinanceProcessTypeOne;
		if (status.equalsIgnoreCase("1"))
			return FinanceProcessTypeTwo;
		if (status.equalsIgnoreCase("2"))
			return FinanceProcessTypeThree;
		if (status.equalsIgnoreCase("3"))
			return FinanceProcessTypeFour;
		if (status.equalsIgnoreCase("4"))
			return FinanceProcessTypeFive;
		return FinanceProcessTypeNone;
	}

}
