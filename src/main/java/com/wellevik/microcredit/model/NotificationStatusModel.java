package com.wellevik.microcredit.model;

import com.wellevik.microcredit.utils.NotificationStatus;

import org.json.JSONObject;

/**
 * What rest/user/get_status says the user must do next: a code under "user_status" (not the
 * envelope's "status") and its message.
 */
public class NotificationStatusModel {
	private NotificationStatus status = NotificationStatus.NotificationStatusNone;
	private String message = null;

	public NotificationStatusModel(JSONObject json) {
		if (json != null) {
			status = statusOfString(json.optString("user_status"));
			message = json.optString("message");
		}
	}

	/**
	 * "1" ID card photos not sent, "2" refused; "3" important and "4" other profile data missing;
	 * "5" head photo not sent, "6" refused, "7" unusable; anything else none.
	 */
	public static NotificationStatus statusOfString(String code) {
		NotificationStatus[] values = NotificationStatus.values();
		try {
			int i = Integer.parseInt(code);
			if (i > 0 && i < values.length)
				return values[i];
		} catch (NumberFormatException e) {
		}
		return NotificationStatus.NotificationStatusNone;
	}

	public NotificationStatus getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
