/*
 * Drives the account screens end to end against the stub server: registration through the
 * agreement, phone-and-code and ID steps, login with its field checks, password reset from More,
 * and logout. Each test clicks through real activities. It uses follow to open whichever screen
 * the previous one started, and waitFor to let server replies land on the main looper. The session
 * is then checked both in the app's statics, BaseActivity.Code and BaseActivity.User, and by
 * asking the server directly with call. The SMS code comes from the activity's reply map, read by
 * reflection.
 */
package com.wellevik.microcredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellevik.microcredit.activity.AuthenticationActivity;
import com.wellevik.microcredit.activity.FirstActivity;
import com.wellevik.microcredit.activity.ForgetPwActivity;
import com.wellevik.microcredit.activity.LoginActivity;
import com.wellevik.microcredit.activity.MainActivity;
import com.wellevik.microcredit.activity.PersonActivity;
import com.wellevik.microcredit.activity.base.BaseActivity;
import com.wellevik.microcredit.activity.more.MoreActivity;
import com.wellevik.microcredit.utils.MCPreferences;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Register, login, password reset and logout. */
public class AccountTest extends AppTestBase {

	/**
	 * Reads a TextView's current text as a String; the view must exist and be a TextView, or the
	 * cast or the call fails.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the error set on the field, or null when it has none; the login checks compare it
	 * with the expected message.
	 */
	static CharSequence error(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getError();
	}

	static void next(Activity a) {
		a.findViewById(R.id.right_button).performClick();
	}

	/**
	 * Waits instead of asserting at once, because the toast only appears after the server's reply
	 * is handled on the main looper.
	 */
	static void toast(int res) {
		String text = RuntimeEnvironment.getApplication().getString(res);
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The SMS code: the server hands it back in the reply, as there is no SMS gateway. */
	static String smsCode(final Activity a) {
		// mResponseMap is private to the activity, hence reflection; the same map object is polled
		// until the reply has filled in "code".
		final Map<String, String> map = ReflectionHelpers.getField(a, "mResponseMap");
		waitFor("the SMS code", () -> map.containsKey("code"));
		return map.get("code");
	}

	@Test
	public void registerAgreePhoneCodeIdThenLoggedInWithMainAndAuthentication() {
		FirstActivity first = start(FirstActivity.class);
		click(first, R.id.sign_btn);
		Activity step1 = follow(first);
		click(step1, R.id.argee_btn);
		Activity step2 = follow(step1);
		// follow consumed the one start the agreement click made, so any further started screen
		// here would be an extra one.
		assertNull(shadowOf(step1).getNextStartedActivity());

		String phone = newPhone();
		type(step2, R.id.phone_et, phone);
		type(step2, R.id.pw_et, "abc123");
		Button button = (Button) step2.findViewById(R.id.auth_btn);
		// Tapping the code button requests a code and starts a countdown: the button switches to
		// its non-active background and shows 60 seconds left.
		button.performClick();
		assertEquals(R.drawable.hqyzm_btn_non, shadowOf(button.getBackground()).getCreatedFromResId());
		String code = smsCode(step2);
		assertEquals("60", button.getText().toString());
		type(step2, R.id.code_et, code);
		next(step2);
		Activity step3 = follow(step2);

		String id = newIdNumber();
		type(step3, R.id.id_et, id);
		type(step3, R.id.name_et, "李四");
		next(step3);
		// The ID step starts two screens: waitForStart takes the first, AuthenticationActivity,
		// and getNextStartedActivity then returns the second, MainActivity.
		Intent auth = waitForStart(step3);
		assertEquals(AuthenticationActivity.class.getName(), auth.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(),
				shadowOf(step3).getNextStartedActivity().getComponent().getClassName());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		start(auth);
		// A status of "1" from the server confirms that the session code the app stored is live.
		assertEquals("1", call("rest/user/get_status", "code", BaseActivity.Code).optString("status"));
		assertEquals(phone, BaseActivity.User.getPhone());
		assertEquals("李四", BaseActivity.User.getRealname());

		// Idling past the 60 s countdown must restore the button's original label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", button.getText().toString());
	}

	@Test
	public void loginChecksFieldsRefusesWrongPasswordOpensPersonTabAndRemembersPhone() {
		String phone = registerUser("abc123", "王五");
		// paused and resumed: still one login receiver
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().pause().resume().get();
		click(first, R.id.login_btn);
		LoginActivity login = follow(first);
		// Seven digits trip the 11-digit phone check; below, "ab1" (three characters) trips the
		// 6-to-16 password rule, and "abc124" passes both checks but is the wrong password, so
		// only the error toast shows and no screen starts.
		type(login, R.id.phone_et, "1390000");
		click(login, R.id.login_btn);
		assertEquals("请输入正确的11位手机号码", error(login, R.id.phone_et));
		type(login, R.id.phone_et, phone);
		type(login, R.id.pw_et, "ab1");
		click(login, R.id.login_btn);
		assertEquals("密码为6到16位字母或数字", error(login, R.id.pw_et));
		type(login, R.id.pw_et, "abc124");
		click(login, R.id.login_btn);
		toast(R.string.toast_login_error);
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.pw_et, "abc123");
		click(login, R.id.login_btn);
		MainActivity main = follow(login);
		assertEquals("TabTagPerson", main.getTabHost().getCurrentTabTag());
		// Logging in finishes FirstActivity and leaves no receiver for the login broadcast, even
		// after the pause and resume above.
		waitFor("the first screen closed", () -> first.isFinishing());
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
				new Intent("com.wellevik.microcredit.ACTION_LOGIN_COMPLETE")).size());
		assertEquals("1", call("rest/user/get_status", "code", BaseActivity.Code).optString("status"));

		// A fresh login screen shows the last phone used, proving it was remembered.
		LoginActivity again = start(LoginActivity.class);
		assertEquals(phone, text(again, R.id.phone_et));
		click(again, R.id.forget_btn);
		assertEquals(ForgetPwActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resetPasswordFromMoreAccountThenOnlyTheNewPasswordLogsIn() {
		String id = newIdNumber();
		String phone = newPhone();
		// Registers straight on the server so the test knows the ID number; the reset form asks
		// for its last four characters, substring(14) of 18.
		call("rest/user/register", "phone", phone, "password", "abc123", "card_id", id, "realname", "赵六");
		login(phone, "abc123");
		MoreActivity more = start(MoreActivity.class);
		// Entry 0 of the account dialog opens the reset screen, prefilled with the logged-in
		// phone.
		Activity reset = account(more, 0);
		assertEquals(phone, text(reset, R.id.phone_et));
		click(reset, R.id.auth_btn);
		type(reset, R.id.code_et, smsCode(reset));
		type(reset, R.id.idcard_et, id.substring(14));
		type(reset, R.id.newpw_et, "xyz789");
		click(reset, R.id.submit_btn);
		waitFor("the reset", () -> reset.isFinishing());
		assertEquals("密码已重置，请用新密码登录", ShadowToast.getTextOfLatestToast());

		LoginActivity old = start(LoginActivity.class);
		type(old, R.id.phone_et, phone);
		type(old, R.id.pw_et, "abc123");
		click(old, R.id.login_btn);
		// The old password must now be refused, and only xyz789 reaches MainActivity.
		toast(R.string.toast_login_error);
		assertTrue(login(phone, "xyz789") instanceof MainActivity);
	}

	@Test
	public void logoutFromMoreClosesPersonEndsSessionAndNextLoginSendsItsOwnCode() {
		loginAsNewUser("孙七");
		// Kept so the server can be asked about this code after logout.
		String oldCode = BaseActivity.Code;
		PersonActivity person = start(PersonActivity.class);
		person.findViewById(R.id.left_button).performClick();
		MoreActivity more = follow(person);
		// Entry 1 of the account dialog logs out and returns to FirstActivity, finishing both
		// PersonActivity and More.
		assertEquals(FirstActivity.class.getName(), account(more, 1).getClass().getName());
		assertTrue(person.isFinishing());
		assertTrue(more.isFinishing());
		assertNull(MCPreferences.getUserCode());
		// The server now answers the old code with error 4000001 instead of a status.
		assertEquals("4000001", call("rest/user/get_status", "code", oldCode).optString("error"));

		loginAsNewUser("周八");
		assertNotNull(BaseActivity.Code);
		MoreActivity again = start(MoreActivity.class);
		final ListView list = (ListView) again.findViewById(R.id.listview);
		// Row 1 of More must show the second user's own card count, 0 of 3.
		waitFor("the card count", () -> "0/3".equals(((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.content_tv)).getText().toString()));
	}

	/** Picks an entry of More → account and returns the screen it opens. */
	static Activity account(MoreActivity more, int which) {
		// Row 0 is clicked with a freshly built row view; the click opens an alert dialog, whose
		// item at which is then chosen.
		ListView list = (ListView) more.findViewById(R.id.listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		return follow(more);
	}

	static Intent waitForStart(final Activity a) {
		// A one-element array lets the lambda hand the intent out; getNextStartedActivity removes
		// the intent from the queue, so it is read only once.
		final Intent[] next = new Intent[1];
		waitFor("a started screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}
}
