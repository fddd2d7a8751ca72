/*
 * Abstract base for card-like records: it adds an id, a number and an attestation image to the
 * overall and per-field status tracking of MCBaseModel. The JSON constructor reads id and status,
 * and subclasses then fill number and image from their own keys. Each subclass reports its own
 * CardType and availability. Two cards compare by number, type, image and base statuses.
 */
package com.wellevik.microcredit.model;

import org.json.JSONObject;

public abstract class CardModel extends MCBaseModel {
	protected String id = null;
	protected CardType cardType = CardType.CardTypeNone;
	protected String number = null;
	protected AttestationImageModel image = null;

	public CardModel() {

	}

	/**
	 * Copies number, type, image and the base statuses, but not id; a null source leaves every
	 * field at its default.
	 */
	public CardModel(CardModel card) {
		super(card);
		if (card != null) {
			this.number = card.getNumber();
			this.cardType = card.getType();
			this.image = new AttestationImageModel(card.getImage());
		}

	}

	/**
	 * The id comes from the "id" key, and optString yields an empty string when the key is absent.
	 */
	public CardModel(JSONObject json) {
		super(json);
		this.id = json.optString("id");
	}

	/**
	 * The id is not part of equality; once number, type and image match, the overall status and
	 * status map are compared by MCBaseModel.equals.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof CardModel)) {
			return false;
		}
		CardModel other = (CardModel) obj;
		// a card built from JSON or from number and id has no image
		if (!other.getNumber().equals(getNumber())
				|| other.getType() != getType()
				|| (other.getImage() == null ? getImage() != null : !other.getImage().equals(getImage()))) {
			return false;
		}
		return super.equals(obj);
	}

	public String getId() {
		return this.id;
	}

	public String getNumber() {
		return this.number;
	}

	public void setNumber(String num) {
		this.number = num;
	}

	public AttestationImageModel getImage() {
		return this.image;
	}

	public void setImage(String frontUrl, String backUrl) {
		this.image = new AttestationImageModel(frontUrl, backUrl);
	}

	/**
	 * The image-status methods work on the current image, so setImage or a copy must have created
	 * one first.
	 */
	public void setImageStatus(String status) {
		this.image.setStatus(status);
	}

	public MCStatusType getImageStatus() {
		return this.image.getStatus();
	}

	public void putImageStatus(String url, String status) {
		this.image.putStatus(url, status);
	}

	public abstract CardType getType();

	public abstract boolean isAvailable();
}
