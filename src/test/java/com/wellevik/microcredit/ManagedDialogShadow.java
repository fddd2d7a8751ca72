/*
 * Robolectric shadow for Activity's managed dialogs. showDialog(id) forwards to showDialog(id,
 * bundle), which creates the dialog for an id once through onCreateDialog(int, Bundle) and keeps
 * it in the parent shadow's dialogForId map. On every call it then runs onPrepareDialog, records
 * the id and shows the dialog.
 */
package com.wellevik.microcredit;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's showDialog(id, bundle) calls onCreateDialog(int) only; Android calls
 * onCreateDialog(int, Bundle), which the app's managed dialogs override. This shadow does as Android.
 */
@Implements(Activity.class)
public class ManagedDialogShadow extends ShadowActivity {
	@RealObject
	private Activity activity;

	@Implementation
	protected void showDialog(int id) {
		showDialog(id, null);
	}

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
		// Cached per id, so a second showDialog with the same id skips creation and only prepares
		// and shows it again.
		Dialog dialog = dialogs.get(id);
		if (dialog == null) {
			dialog = ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onCreateDialog",
					ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
			// When the activity builds no dialog for the id, nothing is cached or shown and false
			// is returned.
			if (dialog == null) {
				return false;
			}
			dialogs.put(id, dialog);
		}
		ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onPrepareDialog",
				ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, dialog),
				ClassParameter.from(Bundle.class, args));
		// Written into ShadowActivity's own field, so its record of the last shown dialog id
		// follows this shadow's calls.
		ReflectionHelpers.setField(ShadowActivity.class, this, "lastShownDialogId", id);
		dialog.show();
		return true;
	}
}
