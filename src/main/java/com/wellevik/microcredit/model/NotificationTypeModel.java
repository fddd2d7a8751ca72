/*
 * Reads the id, text and type code of the latest notice, and empty() reports whether there is a
 * notice at all, judged by the id alone.
 */
package com.wellevik.microcredit.model;

import com.wellevik.microcredit.utils.MCUtils;
import com.wellevik.microcredit.utils.NotificationType;

import org.json.JSONObject;

/**
 * The latest notice, from rest/remind/get_last_message: its id, its text and its type code
 * ("1" ID card photo refused, "2" head photo refused, anything else a plain notice).
 */
public class NotificationTypeModel {
	private String id = null;
	private String content = null;
	private NotificationType type = NotificationType.NotificationTypeNone;

	public NotificationTypeModel(JSONObject json) {
		if (json != null) {
			id = json.optString("id");
			content = json.optString("content");
			type = typeOfString(json.optString("type"));
		}
	}

	/**
	 * Public and static so that a type code can be mapped without a model; null gives none,
	 * because "1".equals(null) is false.
	 */
	public static NotificationType typeOfString(String type) {
		if ("1".equals(type))
			return NotificationType.NotificationTypeIdentityPhotoNotPass;
		if ("2".equals(type))
			return NotificationType.NotificationTypeThumbNotPass;
		return NotificationType.NotificationTypeNone;
	}

	/**
	 * An empty id means there is no notice.
	 */
	public String getId() {
		// A missing id reads as "" through optString and is turned into null here; with null JSON
		// the id is already null.
		return MCUtils.isEmptyString(id) ? null : id;
	}

	public String getContent() {
		return content;
	}

	public NotificationType getType() {
		return type;
	}

	public boolean empty() {
		return getId() == null;
	}
}
