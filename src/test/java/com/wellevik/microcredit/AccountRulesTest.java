/*
 * Robolectric tests of the account rules. They cover the field checks on phone, password, SMS
 * code, name and ID form, and the register step 3 ID check, run by reflection against generated
 * valid and broken IDs. They also cover the register refusals shown as toasts, field errors and
 * dialogs. The refusal tests first register users through rest/user/register so that duplicates
 * exist.
 */
package com.wellevik.microcredit;

import static com.wellevik.microcredit.AccountTest.error;
import static com.wellevik.microcredit.AccountTest.next;
import static com.wellevik.microcredit.AccountTest.smsCode;
import static com.wellevik.microcredit.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.wellevik.microcredit.activity.register.RegisterActivityStep2;
import com.wellevik.microcredit.activity.register.RegisterActivityStep3;
import com.wellevik.microcredit.utils.MCUtils;
import com.wellevik.microcredit.views.AuthCodeEditText;
import com.wellevik.microcredit.views.PasswordEditText;
import com.wellevik.microcredit.views.PhoneNumberEditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The rules the account jobs rest on and the refusals they show. */
public class AccountRulesTest extends AppTestBase {

	@Test
	public void phonePasswordCodeAndNameChecks() {
		Context ctx = RuntimeEnvironment.getApplication();
		PhoneNumberEditText phone = new PhoneNumberEditText(ctx, null);
		for (String ok : new String[] { "13912345678", "18800000000" }) {
			phone.setText(ok);
			assertTrue(ok, phone.isAvailableMobilePhone());
		}
		// Too short, too long, a second digit outside 3 to 9, a letter, and empty text.
		for (String bad : new String[] { "1391234567", "139123456789", "12912345678", "1391234567a", "" }) {
			phone.setText(bad);
			assertFalse(bad, phone.isAvailableMobilePhone());
		}
		assertFalse(MCUtils.isAvailableMobilePhone(null));

		PasswordEditText pw = new PasswordEditText(ctx, null);
		for (String ok : new String[] { "abc123", "ABCDEFGH12345678", "123456" }) {
			pw.setText(ok);
			assertTrue(ok, pw.isAvailablePw());
		}
		// Five characters, seventeen characters, a space, a symbol, and empty text.
		for (String bad : new String[] { "abc12", "ABCDEFGH123456789", "abc 123", "abc12!", "" }) {
			pw.setText(bad);
			assertFalse(bad, pw.isAvailablePw());
		}

		AuthCodeEditText code = new AuthCodeEditText(ctx, null);
		for (String bad : new String[] { "12345", "1234567", "12345a", "" }) {
			code.setText(bad);
			assertFalse(bad, code.isAvailableCode());
		}
		// A leading zero is allowed, so the code is checked as text, not as a number.
		code.setText("012345");
		assertTrue(code.isAvailableCode());

		assertTrue(MCUtils.isChineseString("欧阳娜娜"));
		assertFalse(MCUtils.isChineseString("张3"));
		assertFalse(MCUtils.isChineseString("Li Si"));
		assertFalse(MCUtils.isChineseString(""));
		// The form check accepts a lower-case x and refuses 16 characters and a Y.
		assertTrue(MCUtils.isAvailableId("11010119900307001x"));
		assertFalse(MCUtils.isAvailableId("1101011990030700"));
		assertFalse(MCUtils.isAvailableId("11010119900307001Y"));
	}

	/** An ID number with its right check character. */
	private static String id(String first17) {
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (first17.charAt(i) - '0') * weights[i];
		}
		// The weighted digit sum modulo 11 picks the check character from the table, so remainder
		// 0 gives 1 and remainder 2 gives X.
		return first17 + "10X98765432".charAt(sum % 11);
	}

	@Test
	public void checkIdWantsAreaBirthDateAndCheckCharacter() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivityStep3.class);
		RegisterActivityStep3 step3 = start(intent);
		String[] good = { id("11010119900307001"), id("81000020000229123"), id("65900419000101123"),
				id("44030019991231987"), id("11010119900307109").toLowerCase() };
		// Confirms that lower-casing made this check character x, so a lower-case check letter is
		// covered.
		assertEquals('x', good[4].charAt(17));
		for (String ok : good) {
			// checkID accepts by returning an empty message and refuses with a non-empty one.
			assertEquals(ok, "", checkID(step3, ok));
		}
		String valid = id("11010119900307001");
		// Broken cases in order: a changed check character, first six digits 100000 and 660000,
		// birth years 1899 and 3000, month 13, April 31, 29 February of 1990 and of 1900, a letter
		// among the first 17, and only 16 characters.
		String[] bad = { valid.substring(0, 17) + (valid.charAt(17) == '0' ? '1' : '0'), id("10000019900307001"),
				id("66000019900307001"), id("11010118991231001"), id("11010130000101001"),
				id("11010119901301001"), id("11010119900431001"), id("11010119900229001"),
				id("11010119000229001"), id("1101011990030700A"), "1101011990030700" };
		for (String no : bad) {
			assertTrue(no, checkID(step3, no).length() > 0);
		}

		// Drives the 29 February 1990 refusal through the screen's next button, which shows it as
		// the ID field's error.
		type(step3, R.id.id_et, bad[7]);
		type(step3, R.id.name_et, "李四");
		next(step3);
		assertEquals("请输入正确的身份证号码", error(step3, R.id.id_et));
		type(step3, R.id.id_et, valid);
		type(step3, R.id.name_et, "Li Si");
		next(step3);
		assertEquals("请输入中文姓名", error(step3, R.id.name_et));
		// Both refusals appear only as field errors, so no dialog may have opened.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static String checkID(RegisterActivityStep3 step3, String id) {
		return ReflectionHelpers.callInstanceMethod(step3, "checkID", ClassParameter.from(String.class, id));
	}

	@Test
	public void registerRefusalsShowTheirToastOrDialog() {
		String taken = registerUser("abc123", "王五");
		RegisterActivityStep2 step2 = start(RegisterActivityStep2.class);
		type(step2, R.id.phone_et, taken);
		type(step2, R.id.pw_et, "abc123");
		type(step2, R.id.code_et, "123456");
		next(step2);
		// Next without first asking for a code is refused.
		toast(R.string.toast_need_authcode);
		Button button = (Button) step2.findViewById(R.id.auth_btn);
		button.performClick();
		// The button disables itself while the code request for the taken phone is out, and is
		// enabled again with its original text once the refusal toast appears.
		assertFalse(button.isEnabled());
		toast(R.string.api_error_phone_check_already);
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());

		type(step2, R.id.phone_et, newPhone());
		button.performClick();
		String code = smsCode(step2);
		// Types a code that is sure to differ from the one sent.
		type(step2, R.id.code_et, code.equals("000000") ? "000001" : "000000");
		next(step2);
		toast(R.string.toast_authcode_error);
		// A wrong code must keep step 2 open.
		assertNull(shadowOf(step2).getNextStartedActivity());

		String usedId = newIdNumber();
		// Registers a user with usedId directly, so the screen meets a duplicate ID.
		call("rest/user/register", "phone", newPhone(), "password", "abc123", "card_id", usedId, "realname", "赵六");
		assertEquals("该身份证号码已经注册过", register(newPhone(), usedId));
		assertEquals("该手机号码已经注册过", register(taken, newIdNumber()));
	}

	/** Sends step 3 and returns the message of the dialog it shows. */
	private static String register(String phone, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivityStep3.class);
		intent.putExtra("key_phone", phone).putExtra("key_password", "abc123");
		final Activity step3 = start(intent);
		type(step3, R.id.id_et, id);
		type(step3, R.id.name_et, "李四");
		next(step3);
		final String progress = step3.getString(R.string.dialog_normal_msg);
		final String[] msg = new String[1];
		// The progress dialog also belongs to step3, so the wait skips any dialog whose message is
		// the progress text. msg is an array because the lambda can only assign through an
		// effectively final reference.
		waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getOwnerActivity() == step3
				&& !progress.equals(msg[0] = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		return msg[0];
	}
}
