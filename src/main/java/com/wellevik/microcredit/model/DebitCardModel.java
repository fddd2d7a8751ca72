/*
 * Bank debit card record that keeps the bank name and a logo found in DebitcardBaseActivity's bank
 * name and logo arrays, which are read by matching index.
 */
package com.wellevik.microcredit.model;

import com.wellevik.microcredit.activity.DebitcardBaseActivity;
import com.wellevik.microcredit.utils.MCUtils;
import com.wellevik.microcredit.views.CardIdEditText;

import org.json.JSONObject;

public class DebitCardModel extends CardModel {
	private String bank = null;
	private String thumb = null;

	public DebitCardModel() {
	}

	public DebitCardModel(String number, String id) {
		this.number = number;
		this.id = id;
	}

	public DebitCardModel(JSONObject json) {
		super(json);
		// The number is stored in the spaced form returned by CardIdEditText.addSpaceToCardNumber,
		// not as the raw JSON text.
		this.number = CardIdEditText.addSpaceToCardNumber(json
				.optString("debitcard_num"));
		this.bank = json.optString("bank_name");
		findThumb();
	}

	/**
	 * Fills the shared arrays on first use, then scans BankNames case-insensitively and takes the
	 * logo at the same index. When bank is empty or has no match, thumb keeps its previous value.
	 */
	private void findThumb() {
		if (DebitcardBaseActivity.BankNames == null) {
			DebitcardBaseActivity.initBankRes();
		}
		if (!MCUtils.isEmptyString(this.bank)) {
			for (int i = 0; i < DebitcardBaseActivity.BankNames.length; ++i)
				if (DebitcardBaseActivity.BankNames[i].equalsIgnoreCase(this.bank)) {
					this.thumb = DebitcardBaseActivity.BankLogos[i];
					break;
				}
		}
	}

	public String getBank() {
		return this.bank;
	}

	/**
	 * Recomputing the logo here keeps thumb in step with bank; an unknown bank leaves the old
	 * thumb in place.
	 */
	public void setBank(String bank) {
		this.bank = bank;
		findThumb();
	}

	/**
	 * An explicit thumb holds until the next setBank repeats the lookup.
	 */
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getThumb() {
		return this.thumb;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public CardType getType() {
		return CardType.CardTypeDebit;
	}

}
