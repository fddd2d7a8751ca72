/*
 * Interface for an image that supplies its full-size Uri, a mini thumbnail Bitmap and the time it
 * was taken, together with thumbnail size limits and rotation flags.
 */
package com.wellevik.microcredit.camera.ui;

import android.graphics.Bitmap;
import android.net.Uri;

public interface IImage {
	public static final int  THUMBNAIL_TARGET_SIZE = 320;
	public static final int  THUMBNAIL_MAX_NUM_PIXELS = 196608;

	public static final int  MINI_THUMB_TARGET_SIZE = 96;
	public static final int  MINI_THUMB_MAX_NUM_PIXELS = 16384;
	public static final int  UNCONSTRAINED = -1;
	public static final boolean NO_ROTATE = false;
	public static final boolean ROTATE_AS_NEEDED = true;
	
	public Uri fullSizeImageUri();
	public Bitmap miniThumbBitmap();
	public long getDateTaken();
}
