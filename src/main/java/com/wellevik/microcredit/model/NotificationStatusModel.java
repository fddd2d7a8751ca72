/*
 * Reads the notice code and message of a get_status reply; null JSON leaves the status as none and
 * the message null.
 */
package com.wellevik.microcredit.model;

import com.wellevik.microcredit.utils.NotificationStatus;

import org.json.JSONObject;

/**
 * What rest/user/get_status says the user must do next: a code under "notice_status" (not the
 * envelope's "status") and its message under "notice_msg".
 */
public class NotificationStatusModel {
	private NotificationStatus status = NotificationStatus.NotificationStatusNone;
	private String message = null;

	public NotificationStatusModel(JSONObject json) {
		if (json != null) {
			status = statusOfString(json.optString("notice_status"));
			message = json.optString("notice_msg");
		}
	}

	/**
	 * "1" ID card photos not sent, "2" refused; "3" head photo not sent, "4" refused, "5" unusable;
	 * "6" important and "7" other profile data missing; anything else none.
	 */
	private static NotificationStatus statusOfString(String code) {
		// The code is used as an index into the enum, so the constant order must follow the server
		// codes. Example: "3" gives values()[3]; "0", negative numbers, numbers past the last
		// constant, "" and non-numbers all give none.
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
