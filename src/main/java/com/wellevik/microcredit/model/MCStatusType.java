/*
 * Upload and review states for model fields, with a mapping from server status codes.
 */
package com.wellevik.microcredit.model;

import com.wellevik.microcredit.utils.MCUtils;

public enum MCStatusType {
	MCStatusTypeNone, MCStatusTypeNeverUpload, MCStatusTypeWaitUpload, MCStatusTypeUploadAlready, MCStatusTypeCheckPass, MCStatusTypeCheckProcess, MCStatusTypeCheckFail;

	/**
	 * "0" gives CheckProcess, "1" CheckPass, "2" CheckFail, "" None and "-1" NeverUpload; any
	 * other non-empty text gives WaitUpload. status must be non-null, since the first comparison
	 * dereferences it.
	 */
	public static MCStatusType typeOfString(String status) {
		if (status.equalsIgnoreCase("0"))
			return MCStatusTypeCheckProcess;
		if (status.equalsIgnoreCase("1"))
			return MCStatusTypeCheckPass;
		if (status.equalsIgnoreCase("2"))
			return MCStatusTypeCheckFail;
		if (MCUtils.isEmptyString(status)) {
			return MCStatusTypeNone;
		}
		if (status.equals("-1"))
			return MCStatusTypeNeverUpload;
		return MCStatusTypeWaitUpload;
	}
}
