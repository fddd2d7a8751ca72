package com.wellevik.microcredit.utils;

/**
 * What the user must do next, from rest/user/get_status.
 */
public enum NotificationStatus {
	NotificationStatusNone, NotificationStatusIdentityPhotoUnupload, NotificationStatusIdentifyPhotoNotPass,
	NotificationStatusProfileImportantMiss, NotificationStatusProfileUnimportantMiss,
	NotificationStatusThumbUnunload, NotificationStatusThumbNotPass, NotificationStatusThumbUnavaliable
}
