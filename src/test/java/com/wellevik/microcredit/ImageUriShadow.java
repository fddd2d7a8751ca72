/*
 * Robolectric shadow that shows an ImageView's URI by decoding the URI's path with BitmapFactory
 * and passing the bitmap to setImageBitmap. A null URI clears the image.
 */
package com.wellevik.microcredit;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

/**
 * The host's ImageView.setImageURI decodes through an ImageDecoder call it lacks (it fails on any
 * file); this one shows the file as Android does, through BitmapFactory.
 */
@Implements(ImageView.class)
public class ImageUriShadow extends ShadowView {
	@RealObject
	private ImageView view;

	@Implementation
	protected void setImageURI(Uri uri) {
		// decodeFile gives null for a file it cannot decode, so such a file also leaves the view
		// empty.
		view.setImageBitmap(uri == null ? null : BitmapFactory.decodeFile(uri.getPath()));
	}
}
