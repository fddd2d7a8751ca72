/*
 * Enumerates the notice kinds that a screen can show for the latest message.
 */
package com.wellevik.microcredit.utils;

/**
 * The kind of the latest notice (rest/remind/get_last_message).
 */
public enum NotificationType {
	NotificationTypeNone, NotificationTypeIdentityPhotoNotPass, NotificationTypeThumbNotPass
}
