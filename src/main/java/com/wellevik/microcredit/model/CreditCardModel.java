/*
 * Credit card record that reads its number, number status, picture URL and picture status from
 * JSON into CardModel and MCBaseModel state.
 */
package com.wellevik.microcredit.model;

import org.json.JSONObject;

public class CreditCardModel extends CardModel {

	/**
	 * Key for the number's entry in the base status map, not a JSON key.
	 */
	public static final String CardNumber = "card_number";

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public CardType getType() {
		// Also stores CardTypeCredit in the inherited field, so code reading cardType directly
		// sees it after this call.
		this.cardType = CardType.CardTypeCredit;
		return this.cardType;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	public CreditCardModel() {
		super();
	}

	public CreditCardModel(CreditCardModel card) {
		super(card);
	}

	public CreditCardModel(JSONObject json) {
		super(json);
		if (json != null) {
			this.number = json.optString("creditcard_num");
			putStatus(CardNumber, this.number,
					json.optString("creditcard_num_status"));
			String url = json.optString("creditcard_pic_url");
			// setImage must run before putImageStatus, which writes into the image built here.
			setImage(url, null);
			putImageStatus(url, json.optString("creditcard_pic_status"));
		}
	}
}
