/*
 * Holds a notification's type part and status part, each built from its own JSON object by
 * NotificationTypeModel and NotificationStatusModel. Message, id, type and status are answered
 * from whichever part is present.
 */
package com.wellevik.microcredit.model;

import com.wellevik.microcredit.utils.MCUtils;
import com.wellevik.microcredit.utils.NotificationStatus;
import com.wellevik.microcredit.utils.NotificationType;

import org.json.JSONObject;

public class NotificationModel {
	private NotificationTypeModel type = null;
	private NotificationStatusModel status = null;

	public void setType(JSONObject json) {
		this.type = new NotificationTypeModel(json);
	}

	public void setStatus(JSONObject json) {
		this.status = new NotificationStatusModel(json);
	}

	/**
	 * The type part's content takes priority, then the status part's message; the result is null
	 * when neither part has non-empty text.
	 */
	public String getMessage() {
		if ((this.type != null)
				&& (!MCUtils.isEmptyString(this.type.getContent())))
			return this.type.getContent();
		if ((this.status != null)
				&& (!MCUtils.isEmptyString(this.status.getMessage())))
			return this.status.getMessage();
		return null;
	}

	public String getId() {
		if (this.type != null)
			return this.type.getId();
		return null;
	}

	/**
	 * A missing part yields the None value rather than null, and getStatus below does the same.
	 */
	public NotificationType getType() {
		if (this.type == null)
			return NotificationType.NotificationTypeNone;
		return this.type.getType();
	}

	public NotificationStatus getStatus() {
		if (this.status == null)
			return NotificationStatus.NotificationStatusNone;
		return this.status.getStatus();
	}

	public void setTypeNull() {
		this.type = null;
	}

	public void setStatusNull() {
		this.status = null;
	}

	/**
	 * The type part must have been set, because it is dereferenced without a null check.
	 */
	public boolean emptyType() {
		return this.type.empty();
	}

	/**
	 * After a reset, getMessage and getId return null and the type and status getters return their
	 * None values until new JSON is set.
	 */
	public void reset() {
		setTypeNull();
		setStatusNull();
	}
}
