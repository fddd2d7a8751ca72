/*
 * Robolectric tests that edit each section of ProfileActivity's list and submit it to the test
 * server. Static helpers model the user's path. profile logs in a new user and opens the loaded
 * screen, and press taps a button in a section's row. open taps a slot and starts the editor the
 * profile asked for. The editor is filled through text, picture or area, and done hands its result
 * back. submit waits for the row to show the returned status. open follows an edit press for that
 * section, and back consumes the request that open only peeked.
 */
package com.wellevik.microcredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellevik.microcredit.activity.LoadingActivity;
import com.wellevik.microcredit.activity.base.BaseActivity;
import com.wellevik.microcredit.activity.profile.ProfileActivity;
import com.wellevik.microcredit.utils.MCPreferences;
import com.wellevik.microcredit.weiboutil.PreferenceUtil;
import com.wellevik.microcredit.weiboutil.SinaWeiboUtil;
import com.wellevik.microcredit.weiboutil.WeiboActivity;
import com.weibo.sdk.android.WeiboAuthListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Each profile section is edited, submitted and shown with its status. */
public class ProfileTest extends AppTestBase {
	/**
	 * Slot index to view id inside a section row: slot n is layoutn.
	 */
	static final int[] SLOTS = { R.id.layout0, R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4,
			R.id.layout5, R.id.layout6 };

	/** Logs in as a new user and opens the loaded profile; areas: start the app first (area table). */
	static ProfileActivity profile(boolean areas) {
		// the third-party store is a process-wide instance: a fresh one for this test's application
		ReflectionHelpers.setStaticField(PreferenceUtil.class, "sInstance", null);
		if (areas) {
			start(LoadingActivity.class);
			// The area editor needs this table, which LoadingActivity fills.
			waitFor("the area table", () -> MCPreferences.getAreaDbAlready());
		}
		loginAsNewUser("张三");
		ProfileActivity p = start(ProfileActivity.class);
		// The profile counts as loaded once the user's approve info, here the linkman, has
		// arrived.
		waitFor("approve info", () -> BaseActivity.User.getLinkman() != null);
		return p;
	}

	static View row(ProfileActivity p, int section) {
		ListView list = (ListView) p.findViewById(R.id.listview);
		// Each call builds a new row view from the adapter instead of reading the on-screen child,
		// so it reflects the row's current data.
		return list.getAdapter().getView(section, null, list);
	}

	static void press(ProfileActivity p, int section, int button) {
		row(p, section).findViewById(button).performClick();
	}

	/** Taps a slot of the section being edited and starts the editor it asks for. */
	static Activity open(ProfileActivity p, int section, int slot) {
		row(p, section).findViewById(SLOTS[slot]).performClick();
		// peek leaves the request pending so that back can take it with the editor's result.
		return start(shadowOf(p).peekNextStartedActivityForResult().intent);
	}

	/** Hands the finished editor's result back to the profile screen. */
	static void back(ProfileActivity p, Activity editor) {
		IntentForResult asked = shadowOf(p).getNextStartedActivityForResult();
		// The editor may finish only after an asynchronous step, so this waits before reading its
		// result code and intent.
		waitFor("the editor to close", () -> editor.isFinishing());
		shadowOf(p).receiveResult(asked.intent, shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
	}

	/** Types into the editor's field and confirms it. */
	static void text(ProfileActivity p, int section, int slot, String text) {
		Activity e = open(p, section, slot);
		type(e, R.id.alter_et, text);
		done(p, e);
	}

	static void done(ProfileActivity p, Activity editor) {
		click(editor, R.id.right_button);
		back(p, editor);
	}

	/** Takes a picture in the picture editor: the camera screen returns a file it wrote. */
	static void picture(ProfileActivity p, int section, int slot) throws Exception {
		Activity e = open(p, section, slot);
		click(e, R.id.picture_iv);
		IntentForResult camera = shadowOf(e).getNextStartedActivityForResult();
		// The file name is unique per section and slot. For example, section 7, slot 0 gives
		// pic70.jpg, which ProfileRulesTest deletes by that name.
		File f = new File(p.getCacheDir(), "pic" + section + slot + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		// A blank 4x4 JPEG is written as the camera's output, and the camera screen's result is
		// answered directly.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(e).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("key_pic_path", f.getPath()));
		done(p, e);
	}

	/** Area editor: picks the province at index, waits for its first city and district (id). */
	static void area(ProfileActivity p, int section, int slot, int province, String district, String detail) {
		Activity e = open(p, section, slot);
		((Spinner) e.findViewById(R.id.province_sp)).setSelection(province);
		waitFor("district " + district, () -> {
			// mResultAddress holds province, city and district ids. Index 2, the district, is set
			// once the chosen province's cities and districts have loaded.
			String[] ids = ReflectionHelpers.getField(e, "mResultAddress");
			return ids != null && ids[2].equals(district);
		});
		type(e, R.id.address_et, detail);
		done(p, e);
	}

	/** Content and, when shown, status label of a slot. */
	static String shown(ProfileActivity p, int section, int slot) {
		View s = row(p, section).findViewById(SLOTS[slot]);
		View one = s.findViewById(R.id.one_layout);
		// A slot shows either one_layout or two_layout. The visible one holds the content, and the
		// status is appended after "|" only when it is visible.
		View g = one.getVisibility() == View.VISIBLE ? one : s.findViewById(R.id.two_layout);
		TextView status = (TextView) g.findViewById(R.id.status_tv);
		return ((TextView) g.findViewById(R.id.content_tv)).getText()
				+ (status.getVisibility() == View.VISIBLE ? "|" + status.getText() : "");
	}

	/** Submits and waits for the shown result and the first upload's approve_visit reply. */
	static void submit(ProfileActivity p, int section, int slot, String expected) {
		press(p, section, R.id.submit_btn);
		waitFor(expected, () -> shown(p, section, slot).equals(expected));
		// progress "2" is the user's state after the approve_visit reply, so a submit returns only
		// once that reply has been applied.
		waitFor("approve_visit", () -> "2".equals(BaseActivity.User.getProgress()));
	}

	/** The phone's contacts: one person with a number written as people do, one (8) with none. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] c, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "display_name", "data1" });
			// A contact URI ending in /8 returns 赵六 with no number. A selection ending in =8
			// returns nothing, and any other query returns contact 7, 王五, with "+86 139 0000
			// 1111".
			if (uri.toString().endsWith("/8")) {
				cursor.addRow(new Object[] { 8, "赵六", null });
			} else if (s == null || !s.endsWith("=8")) {
				cursor.addRow(new Object[] { 7, "王五", "+86 139 0000 1111" });
			}
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Read-only: inserts, deletes and updates change nothing.
		 */
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	static void pick(Activity e, int contact) {
		click(e, R.id.add_by_contact);
		// The contacts button must start an ACTION_PICK, which is answered with that contact's
		// URI.
		IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(e).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/contacts/" + contact)));
	}

	@Test
	public void contacts() {
		// Registered under the contacts authority, so the editor's contact lookups reach Contacts.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		ProfileActivity p = profile(false);
		assertEquals("点击填写", shown(p, 0, 0));
		press(p, 0, R.id.edit_btn);
		// a contact with no number, picked after one with a number, brings no number
		Activity e = open(p, 0, 0);
		pick(e, 7);
		pick(e, 8);
		done(p, e);
		// Only the name before "|" is compared, and the number slot stays at its placeholder
		// because contact 8 has no number.
		assertEquals("赵六", shown(p, 0, 0).split("\\|")[0]);
		assertTrue(shown(p, 0, 1).startsWith("点击填写"));
		e = open(p, 0, 0);
		pick(e, 7);
		done(p, e);
		text(p, 0, 2, "李四");
		text(p, 0, 3, "13912345678");
		submit(p, 0, 3, "13912345678|已通过");
		// The picked "+86 139 0000 1111" is shown as 13900001111, with the country code and spaces
		// removed.
		assertEquals("王五|已通过 13900001111|已通过 李四|已通过",
				shown(p, 0, 0) + " " + shown(p, 0, 1) + " " + shown(p, 0, 2));
		press(p, 0, R.id.edit_btn);
		// After a passed submit the section can no longer be edited, and pressing edit shows the
		// can-not-edit warning.
		assertEquals(p.getString(R.string.dialog_can_not_edit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void job() throws Exception {
		// true starts LoadingActivity first, so the area table exists for the area editor.
		ProfileActivity p = profile(true);
		press(p, 2, R.id.edit_btn);
		text(p, 2, 0, "示例科技公司");
		text(p, 2, 1, "010-12345678");
		// Province index 2 with district id 13 shows as 河北省石家庄市长安区 before the detail, as the
		// assertion below checks.
		area(p, 2, 2, 2, "13", "中山路1号");
		picture(p, 2, 3);
		text(p, 2, 4, "工程师");
		Activity e = open(p, 2, 5);
		((Spinner) e.findViewById(R.id.income_spinner)).setSelection(2);
		done(p, e);
		picture(p, 2, 6);
		submit(p, 2, 6, "收入证明|已通过");
		assertEquals("示例科技公司|已通过 010-12345678|已通过 河北省石家庄市长安区中山路1号|已通过 工作证明|已通过 工程师|已通过 3000至5000元|已通过",
				shown(p, 2, 0) + " " + shown(p, 2, 1) + " " + shown(p, 2, 2) + " " + shown(p, 2, 3) + " "
						+ shown(p, 2, 4) + " " + shown(p, 2, 5));
		assertEquals("13", BaseActivity.User.getJob().getDistrict());
	}

	@Test
	public void creditCard() throws Exception {
		ProfileActivity p = profile(false);
		press(p, 3, R.id.edit_btn);
		text(p, 3, 0, "6225880112345678");
		picture(p, 3, 1);
		submit(p, 3, 1, "信用卡照片|已通过");
		assertEquals("6225880112345678|已通过", shown(p, 3, 0));
	}

	@Test
	public void homeAddress() throws Exception {
		ProfileActivity p = profile(true);
		press(p, 4, R.id.edit_btn);
		area(p, 4, 0, 1, "8", "和平路8号");
		text(p, 4, 1, "022-87654321");
		picture(p, 4, 2);
		submit(p, 4, 2, "住址证明|已通过");
		assertEquals("天津市天津市和平区和平路8号|已通过 022-87654321|已通过", shown(p, 4, 0) + " " + shown(p, 4, 1));
	}

	@Test
	public void certificates() throws Exception {
		ProfileActivity p = profile(false);
		// Sections 5 to 10 each hold one picture. Each row's name is other_info[s - 4], so section
		// 5 uses index 1.
		for (int s = 5; s <= 10; s++) {
			press(p, s, R.id.edit_btn);
			picture(p, s, 0);
			press(p, s, R.id.submit_btn);
			final int section = s;
			// the row keeps its name, not the picture's address
			String name = p.getResources().getStringArray(R.array.other_info)[s - 4];
			waitFor(name, () -> shown(p, section, 0).equals(name + "|已通过")
					&& "2".equals(BaseActivity.User.getProgress()));
		}
	}

	@Test
	public void taobao() {
		ProfileActivity p = profile(false);
		press(p, 1, R.id.edit_btn);
		Activity e = open(p, 1, 0);
		type(e, R.id.taobao_account, "tb_zhang");
		type(e, R.id.taobao_pwd, "secret1");
		done(p, e);
		submit(p, 1, 0, "tb_zhang|已通过");
		// After a Taobao account is bound, slot 4 of the network row is hidden and the password is
		// kept on the user.
		assertEquals(View.GONE, row(p, 1).findViewById(R.id.layout4).getVisibility());
		assertEquals("secret1", BaseActivity.User.getNetworkInfo().getTaobaoPWD());
	}

	@Test
	public void qq() {
		ProfileActivity p = profile(false);
		press(p, 1, R.id.edit_btn);
		Activity e = open(p, 1, 3);
		type(e, R.id.qq_account, "123456789");
		click(e, R.id.qq_login_next);
		back(p, e);
		waitFor("the QQ profile sent", () -> {
			// mJsonObject is read as the QQ editor's last reply; third_info in it shows that the
			// profile was sent.
			Object reply = ReflectionHelpers.getField(e, "mJsonObject");
			return reply != null && reply.toString().contains("third_info");
		});
		assertTrue(PreferenceUtil.getInstance(p).getString("get_simple_userinfo", "").contains("nickname"));
		submit(p, 1, 3, "123456789|已通过");
	}

	@Test
	public void sinaWeibo() throws Exception {
		ProfileActivity p = profile(false);
		// connection_flag records which Weibo requests went out, and five false flags start the
		// test clean.
		ReflectionHelpers.setStaticField(WeiboActivity.class, "connection_flag", new boolean[5]);
		// a code that the token exchange refuses binds nothing
		WeiboAuthListener dialog = (WeiboAuthListener) ReflectionHelpers.callConstructor(
				Class.forName(SinaWeiboUtil.class.getName() + "$AuthDialogListener"),
				ClassParameter.from(SinaWeiboUtil.class, SinaWeiboUtil.getInstance(p)));
		Bundle code = new Bundle();
		code.putString("code", "unknown");
		dialog.onComplete(code);
		// Idling the main looper runs whatever the listener posted before sina_status is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PreferenceUtil.getInstance(p).getBoolean("sina_status", false));

		press(p, 1, R.id.edit_btn);
		// Opening slot 1 and returning at once completes the authorisation, which sets
		// sina_status.
		back(p, open(p, 1, 1));
		assertTrue(PreferenceUtil.getInstance(p).getBoolean("sina_status", false));
		// a new account has no posts yet
		waitFor("the Weibo user", () -> !PreferenceUtil.getInstance(p).getString("user_info", "").isEmpty());
		// the row's next visit sends what the authorisation stored, and nothing for a list missing
		PreferenceUtil.getInstance(p).remove("sina_statues_tag");
		Activity again = open(p, 1, 1);
		waitFor("the user info sent", () -> "已经授权".equals(ShadowToast.getTextOfLatestToast()));
		boolean[] sent = ReflectionHelpers.getStaticField(WeiboActivity.class, "connection_flag");
		// Four flags are set, and the fifth stays false because its stored list was removed.
		assertEquals("[true, true, true, true, false]", Arrays.toString(sent));
		back(p, again);
		// leaving the screen logs out, even though the end of the session is refused
		ReflectionHelpers.callInstanceMethod(again, "onPause");
		// The token is cleared asynchronously after onPause, so this waits for the empty value.
		waitFor("the token dropped", () -> PreferenceUtil.getInstance(p).getString("SINA_ACCESS_TOKEN", "").isEmpty());
		submit(p, 1, 1, "已绑定|已通过");
	}

	@Test
	public void tencentWeibo() {
		ProfileActivity p = profile(false);
		press(p, 1, R.id.edit_btn);
		back(p, open(p, 1, 2));
		// Opening slot 2 and returning is enough for the stored Tencent user info to hold a
		// nickname.
		assertTrue(PreferenceUtil.getInstance(p).getString("tencent_uesr_info", "").contains("nickname"));
		submit(p, 1, 2, "已绑定|已通过");
	}
}
