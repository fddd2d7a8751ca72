/*
 * Holds one attestation: its type and the image submitted for it. Status reads through to the
 * image, so the image's status is the effective one.
 */
package com.wellevik.microcredit.model;

import org.json.JSONObject;

public class AttestationModel extends MCBaseModel {

	private AttestationType type = AttestationType.AttestationTypeNone;
	private AttestationImageModel image = null;

	public AttestationModel() {
	}

	public AttestationModel(AttestationModel model) {
		super(model);

		type = model.getType();
		// Deep-copies the image via the AttestationImageModel copy constructor.
		image = new AttestationImageModel(model.getImage());
	}

	/**
	 * Missing JSON keeps defaultType with no image. Otherwise the type comes from "nid" and
	 * defaultType is ignored; an unknown nid gives None.
	 */
	public AttestationModel(JSONObject json, AttestationType defaultType) {
		super(json);
		if (json == null || json.length() == 0) {
			type = defaultType;
		} else {
			type = AttestationType.typeOfString(json.optString("nid"));
			image = new AttestationImageModel(json.optString("fileurl"), null);
			image.setStatus(MCStatusType.typeOfString(json.optString("status")));
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof AttestationModel) {
			if (((AttestationModel) o).getType() != getType()) {
				return false;
			}
			if (!((AttestationModel) o).getImage().equals(getImage())) {
				return false;
			}
		} else {
			return false;
		}

		return super.equals(o);
	}

	public AttestationType getType() {
		return type;
	}

	public AttestationImageModel getImage() {
		// Creates an empty image on demand, so callers never get null; its status is None because
		// both URLs are empty.
		if (image == null) {
			image = new AttestationImageModel("", null);
		}
		return image;
	}

	public void setImage(String url) {
		if (image == null) {
			image = new AttestationImageModel(url, null);
		} else {
			// An existing image keeps its back URL and status; only the front URL changes.
			image.setFrontUrl(url);
		}
	}

	@Override
	public MCStatusType getStatus() {
		return getImage().getStatus();
	}

	@Override
	public void setStatus(MCStatusType sta) {
		// Writes the image field directly, not through getImage, so an image must already exist.
		this.status = sta;
		image.setStatus(sta);
	}
	
}
