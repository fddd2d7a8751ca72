/*
 * Holds a credit rank, an amount and a borrow flag, read from the JSON keys rank, amount and
 * can_borrow or set directly.
 */
package com.wellevik.microcredit.model;

import com.wellevik.microcredit.utils.MCUtils;

import org.json.JSONObject;

public class CreditModel {
	private CreditRank rank = CreditRank.CreditRankNone;
	private String amount = null;
	private String canLoan = null;

	public CreditModel() {
	}

	/**
	 * valueOf needs the exact constant name, such as "CreditRankA", unlike setRank, which takes
	 * the short code; any other text throws IllegalArgumentException.
	 */
	public CreditModel(String rank, String amount) {
		this.rank = CreditRank.valueOf(rank);
		this.amount = amount;
	}

	public CreditModel(JSONObject json) {
		// With null JSON the fields keep their declared defaults: CreditRankNone, a null amount
		// and a null flag.
		if (json == null) {
			new CreditModel();
		} else {
			String rank = json.optString("rank");
			String amount = json.optString("amount");
			this.canLoan = json.optString("can_borrow");
			this.rank = CreditRank.rankOfString(rank);
			this.amount = amount;
		}
	}

	public CreditRank getRank() {
		return this.rank;
	}

	public String getAmount() {
		return this.amount;
	}

	public void setRank(String rank) {
		this.rank = CreditRank.rankOfString(rank);
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * For example, "1" gives true, while "0" or an empty flag gives false.
	 */
	public boolean getBorrowAvaliable() {
		return (!MCUtils.isEmptyString(this.canLoan))
				&& (!this.canLoan.equalsIgnoreCase("0"));
	}
}
