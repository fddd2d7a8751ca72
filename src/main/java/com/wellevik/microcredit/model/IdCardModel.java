/*
 * Identity card record that reads the card number and front and back picture URLs from JSON.
 */
package com.wellevik.microcredit.model;

import org.json.JSONObject;

public class IdCardModel extends CardModel {
	private AttestationImageModel image = null;

	public IdCardModel() {
		super();
	}

	public IdCardModel(JSONObject json) {
		super(json);
		// An empty JSON object leaves number and image unset while still taking status from the
		// base constructor.
		if (json != null && json.length() != 0) {
			this.image = new AttestationImageModel(
					json.optString("card_pic1_url"),
					json.optString("card_pic2_url"));
			setNumber(json.optString("card_id"));

		}
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public CardType getType() {
		// Also records CardTypeId in the inherited field.
		this.cardType = CardType.CardTypeId;
		return this.cardType;
	}
}
