/*
 * Listed in the server's code order, so inserting, removing or reordering constants changes which
 * status each code maps to.
 */
package com.wellevik.microcredit.utils;

/**
 * What the user must do next, from rest/user/get_status. The server's code is the ordinal.
 */
public enum NotificationStatus {
	NotificationStatusNone, NotificationStatusIdentityPhotoUnupload, NotificationStatusIdentifyPhotoNotPass,
	NotificationStatusThumbUnunload, NotificationStatusThumbNotPass, NotificationStatusThumbUnavaliable,
	NotificationStatusProfileImportantMiss, NotificationStatusProfileUnimportantMiss
}
