/*
 * Pairs a front and back image URL with a status inherited from MCBaseModel. The getters normalize
 * the stored URLs in place, so equals compares normalized values.
 */
package com.wellevik.microcredit.model;

import com.wellevik.microcredit.utils.MCUtils;

public class AttestationImageModel extends MCBaseModel {

	private String frontUrl = "";
	private String backUrl = "";

	public AttestationImageModel(AttestationImageModel model) {
		super(model);

		if (model != null) {
			frontUrl = model.getFrontUrl();
			backUrl = model.getBackUrl();
		}
	}

	public AttestationImageModel(String sta) {
		// Only the status is set; both URLs stay empty.
		status = MCStatusType.typeOfString(sta);
	}

	public AttestationImageModel(String front, String back) {
		frontUrl = front;
		backUrl = back;
		// Status becomes None only when both URLs are empty; otherwise the base class default
		// stays.
		if (MCUtils.isEmptyString(front) && MCUtils.isEmptyString(back)) {
			status = MCStatusType.MCStatusTypeNone;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof AttestationImageModel) {
			if (!((AttestationImageModel) o).getFrontUrl().equals(getFrontUrl())) {
				return false;
			}
			if (!((AttestationImageModel) o).getBackUrl().equals(getBackUrl())) {
				return false;
			}
		} else {
			return false;
		}

		return super.equals(o);
	}

	/**
	 * @return the frontUrl
	 */
	public String getFrontUrl() {
		if (!MCUtils.isEmptyString(frontUrl)) {
			frontUrl = frontUrl.replace("file://", "");
		} else {
			frontUrl = "";
		}
		return frontUrl;
	}

	/**
	 * @return the backUrl
	 */
	public String getBackUrl() {
		if (!MCUtils.isEmptyString(backUrl)) {
			backUrl = backUrl.replace("file://", "");
		} else {
			backUrl = "";
		}
		return backUrl;
	}

	public void setFrontUrl(String front) {
		frontUrl = front;
	}

	public void putStatus(String value, String sta) {
		// An empty value forces None regardless of sta.
		if (MCUtils.isEmptyString(value)) {
			setStatus(MCStatusType.MCStatusTypeNone);
		} else {
			setStatus(sta);
		}
	}
	
}
