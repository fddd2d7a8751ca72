/*
 * Robolectric tests of the person screen, run against the test server through helpers inherited
 * from AppTestBase. They set up server state with rest calls, open PersonActivity and wait for its
 * asynchronous loads. They then check the credit figures, the notice text and where a tap on it
 * leads, the double back press, and the avatar path from server, camera and gallery. openNotice
 * ties each notice tap to the server's last message, so consecutive steps wait for the previous
 * message to be marked visited.
 */
package com.wellevik.microcredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.io.ByteStreams;
import com.wellevik.microcredit.activity.AuthenticationActivity;
import com.wellevik.microcredit.activity.PersonActivity;
import com.wellevik.microcredit.activity.base.BaseActivity;
import com.wellevik.microcredit.activity.profile.ProfileActivity;
import com.wellevik.microcredit.application.MicroCreditApp;
import com.wellevik.microcredit.model.NotificationStatusModel;
import com.wellevik.microcredit.utils.MCPreferences;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Person screen and avatar; notice routing and status mapping. */
@Config(shadows = PictureCameraShadow.class)
public class PersonTest extends AppTestBase {

	@Test
	public void personShowsCreditAndTheNoticeOpensItsScreen() {
		// The user passes the ID check, gives two contacts and is visited before logging in, so
		// the screen has both a credit and a notice to show.
		String phone = registerUser("abc123", "王五");
		String code = call("rest/user/login", "phone", phone, "password", "abc123").optString("code");
		passRealId(code);
		call("rest/approve/update_contact", "code", code, "linkman1", "甲", "linkman2", "乙", "phone1",
				"13900000001", "phone2", "13900000002");
		call("rest/approve/approve_visit", "code", code);
		// login returns the activity it lands on. Here it is the tab host, and its person tab
		// supplies the intent used below.
		TabActivity main = (TabActivity) login(phone, "abc123");

		// The screen is built from the person tab's own intent, so it starts with the extras the
		// tab passes.
		ActivityController<PersonActivity> screen = Robolectric.buildActivity(PersonActivity.class,
				shadowOf(shadowOf(main.getTabHost()).getSpecByTag("TabTagPerson")).getContentAsIntent()).setup();
		PersonActivity person = screen.get();
		// The rank text arrives with the server's reply, so the other fields are checked only once
		// it shows.
		waitFor("the credit", () -> text(person, R.id.rank_tv).equals("hr"));
		assertEquals("王五", text(person, R.id.name_tv));
		assertEquals("500", text(person, R.id.amount_tv));
		// a credit below the smallest loan (1000) leaves the loan button off
		assertFalse(person.findViewById(R.id.loan_btn).isEnabled());
		waitFor("read more", () -> person.findViewById(R.id.readmore_tv).getVisibility() == View.VISIBLE);
		assertEquals("实名认证已通过", text(person, R.id.notification_view));

		// Back from another screen the notice is fetched again, and a tap on it opens its screen.
		screen.pause().resume();
		// The click is repeated on each poll until a started activity is recorded, because the
		// refetched notice may not be in place on the first tap.
		waitFor("the notice to open its screen", () -> {
			click(person, R.id.readmore_tv);
			return shadowOf(person).peekNextStartedActivity() != null;
		});
		Intent next = shadowOf(person).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("key_value", false));
		// An empty id from get_last_message means no unvisited message remains, so this waits
		// until the tap's visit has reached the server.
		waitFor("message_visit", () -> lastMessage(code).optString("id").isEmpty());

		// The first back press only shows the press-again toast and keeps the screen; the second
		// finishes it.
		person.onBackPressed();
		assertFalse(person.isFinishing());
		assertEquals(person.getString(R.string.tip_press_kill_process), ShadowToast.getTextOfLatestToast());
		person.onBackPressed();
		assertTrue(person.isFinishing());
	}

	@Test
	public void avatarComesFromTheServerThenFromCameraOrGallery() throws Exception {
		// Cameras must be registered, and the holder reset, before the screen asks for one.
		PictureCameraShadow.addCameras();
		String phone = registerUser("abc123", "钱七");
		call("rest/approve/approve_visit", "code",
				call("rest/user/login", "phone", phone, "password", "abc123").optString("code"));
		login(phone, "abc123");
		ActivityController<PersonActivity> screen = Robolectric.buildActivity(PersonActivity.class).setup();
		PersonActivity person = screen.get();
		File cached = new File(MicroCreditApp.getUserPicPath());
		// The third argument pauses and resumes the screen between checks, until the preference
		// points at the cache path and the file there is non-empty.
		waitFor("the cached avatar", () -> MCPreferences.getUserPicPath().equals(cached.getPath())
				&& cached.length() > 0, () -> screen.pause().resume());
		// A disabled loan button marks that the small credit amount has loaded.
		waitFor("the amount", () -> !person.findViewById(R.id.loan_btn).isEnabled());

		click(person, R.id.picture_iv);
		// Item 0 of the picture dialog is the camera; item 1, used below, is the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// A 64x48 JPEG with one red pixel becomes the camera's picture. shoot runs the camera
		// screen and returns its result to the person screen.
		byte[] photo = PictureCameraShadow.jpeg(0xff0000);
		PictureCameraShadow.shoot(person, photo);
		// A camera picture is stored at the cached avatar path, and the same bytes must reach the
		// server.
		assertEquals(cached.getPath(), MCPreferences.getUserPicPath());
		assertTrue(((ImageView) person.findViewById(R.id.picture_iv)).getDrawable() != null);
		waitFor("the uploaded avatar", () -> Arrays.equals(photo, avatar(phone)));

		byte[] picked = PictureCameraShadow.jpeg(0x00ff00);
		File file = new File(person.getCacheDir(), "picked.jpg");
		Files.write(file.toPath(), picked);
		Uri uri = Uri.parse("content://gallery/1");
		// The resolver answers this gallery URI with a cursor whose every string is the picked
		// file's path, so reading any column yields that path.
		shadowOf(person.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public String getString(int column) { return file.getPath(); }
			public void close() { }
		});
		click(person, R.id.picture_iv);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The gallery request is wrapped in a chooser, and the ACTION_GET_CONTENT intent is the
		// chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(person).getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(person).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
		// A gallery pick stores the resolved file's own path rather than the cache path, and its
		// bytes are uploaded.
		assertEquals(file.getPath(), MCPreferences.getUserPicPath());
		waitFor("the picked avatar", () -> Arrays.equals(picked, avatar(phone)));

		// A provider that answers with no cursor leaves the picture as it was.
		click(person, R.id.picture_iv);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(person).receiveResult(shadowOf(person).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/2")));
		assertEquals(file.getPath(), MCPreferences.getUserPicPath());
	}

	/** PersonActivity.notificationIntent: the notice's type decides, else the status. */
	@Test
	public void noticeOpensTheScreenItsTypeOrStatusNames() {
		// A new user has nothing uploaded, so the screen shows the first-steps layout.
		loginAsNewUser("赵六");
		String code = BaseActivity.Code;
		PersonActivity person = start(PersonActivity.class);
		assertEquals(View.VISIBLE, person.findViewById(R.id.user_first_layout).getVisibility());
		click(person, R.id.step2_normal_layout);
		Intent step2 = shadowOf(person).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), step2.getComponent().getClassName());
		assertTrue(step2.getBooleanExtra("key_value", false)); // the profile reports the view

		// status "1", ID card never sent: no key_value
		assertFalse(openNotice(person, code).hasExtra("key_value"));
		// Each upload moves the server to a new status or notice type. A fresh PersonActivity is
		// started after each one so that it fetches the new notice.
		upload(code, "idcard_front", new byte[0]);
		assertAuthentication(0, openNotice(start(PersonActivity.class), code)); // type "1"
		upload(code, "idcard_front", "front".getBytes());
		upload(code, "idcard_back", "back".getBytes());
		assertAuthentication(1, openNotice(start(PersonActivity.class), code)); // status "3"
		upload(code, "head", new byte[0]);
		assertAuthentication(1, openNotice(start(PersonActivity.class), code)); // type "2"
		upload(code, "head", "head".getBytes());
		Intent profile = openNotice(start(PersonActivity.class), code); // status "6"
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertTrue(profile.getBooleanExtra("key_value", false));

		// With contacts, job, address and QQ filled in, the server reports status "0" with no
		// notice, so the tap opens nothing and read more is hidden.
		call("rest/approve/update_contact", "code", code, "linkman1", "甲", "linkman2", "乙", "phone1", "13900000001",
				"phone2", "13900000002");
		call("rest/approve/update_job", "code", code, "name", "公司", "tel", "01012345678", "office", "职员",
				"income", "5000", "address", "某路1号");
		call("rest/approve/update_address", "code", code, "tel", "01087654321", "address", "某路2号");
		call("rest/thirdinfo/update_qq_account", "code", code, "account", "12345");
		person = start(PersonActivity.class);
		assertNull(openNotice(person, code)); // status "0"
		assertEquals(View.GONE, person.findViewById(R.id.readmore_tv).getVisibility());
	}

	/** The server's notice codes "0".."8" (see StubServer), as PersonActivity switches on them. */
	@Test
	public void serverNoticeCodesMapToTheStatusesPersonSwitchesOn() throws Exception {
		// Each code 0..8 is turned into its enum name with the NotificationStatus prefix replaced
		// by a space, so the joined string lists the mapping in order. For example, code 1 gives "
		// IdentityPhotoUnupload", and codes 0 and 8 both give " None".
		StringBuilder mapped = new StringBuilder();
		for (int i = 0; i <= 8; i++) {
			mapped.append(new NotificationStatusModel(new JSONObject().put("notice_status", "" + i)).getStatus()
					.name().replace("NotificationStatus", " "));
		}
		assertEquals(" None IdentityPhotoUnupload IdentifyPhotoNotPass ThumbUnunload ThumbNotPass ThumbUnavaliable"
				+ " ProfileImportantMiss ProfileUnimportantMiss None", mapped.toString());
	}

	static void assertAuthentication(int keyValue, Intent intent) {
		assertEquals(AuthenticationActivity.class.getName(), intent.getComponent().getClassName());
		// The default -1 makes a missing key_value fail rather than match 0.
		assertEquals(keyValue, intent.getIntExtra("key_value", -1));
	}

	/** Waits for the person screen's notice, taps it and returns the screen it opens (or null). */
	static Intent openNotice(PersonActivity person, String code) {
		// The expected notice is the last unvisited message's content when there is one, else
		// get_status's notice_msg.
		JSONObject last = lastMessage(code);
		String text = last.optString("id").isEmpty()
				? call("rest/user/get_status", "code", code).optString("notice_msg") : last.optString("content");
		// Waits until the screen has its tap listener and shows that same text, so a notice left
		// over from an earlier state is not tapped.
		waitFor("the notice", () -> person.findViewById(R.id.readmore_tv).hasOnClickListeners()
				&& text.equals(text(person, R.id.notification_view)));
		click(person, R.id.notification_layout);
		// After the tap, the server's last message must change (be visited) unless there was none.
		// Only then is the started intent taken, which is null when the tap opened nothing.
		waitFor("message_visit", () -> !lastMessage(code).optString("id").equals(last.optString("id"))
				|| last.optString("id").isEmpty());
		return shadowOf(person).getNextStartedActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static JSONObject lastMessage(String code) {
		return call("rest/remind/get_last_message", "code", code);
	}

	/** The user's avatar as the server serves it now. */
	static byte[] avatar(String phone) throws Exception {
		// Logging in again returns the avatar's current URL, whose content is then read whole.
		String url = call("rest/user/login", "phone", phone, "password", "abc123").optString("avatar");
		try (InputStream in = new URL(url).openStream()) {
			return ByteStreams.toByteArray(in);
		}
	}
}
