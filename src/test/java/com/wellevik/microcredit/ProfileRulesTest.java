/*
 * Robolectric tests of the profile editors' input checks and of ProfileActivity's submit rules.
 * The flow helpers come from ProfileTest by static import. editor starts an editor directly with
 * the section, index and title extras. confirm returns "ok" or the field's error, so each rule is
 * asserted as a joined string of outcomes.
 */
package com.wellevik.microcredit;

import static com.wellevik.microcredit.ProfileTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.wellevik.microcredit.activity.profile.ProfileActivity;
import com.wellevik.microcredit.activity.profile.ProfileAlterActivity1;
import com.wellevik.microcredit.activity.profile.ProfileAlterActivity3;
import com.wellevik.microcredit.activity.profile.ProfileAlterNetWorkQQ;
import com.wellevik.microcredit.activity.profile.ProfileAlterNetworkTaobao;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The editors' input rules, the comparison that decides whether submit sends, refused submits. */
public class ProfileRulesTest extends AppTestBase {

	static Activity editor(Class<? extends Activity> c, int section, int index) {
		// Starting the editor directly skips the profile screen, so no result is handed back
		// anywhere.
		return start(new Intent(RuntimeEnvironment.getApplication(), c).putExtra("key_section", section)
				.putExtra("key_index", index).putExtra("key_title", "t"));
	}

	/** Confirms the text in the given field: "ok" when the editor closes, else the field's error. */
	static String confirm(Activity e, int field, String text) {
		type(e, field, text);
		// The QQ editor confirms with its own next button; the other editors use right_button.
		click(e, field == R.id.qq_account ? R.id.qq_login_next : R.id.right_button);
		// A finishing editor means the input was accepted. Otherwise the field's error is
		// returned, with no error giving "null".
		return e.isFinishing() ? "ok" : String.valueOf(((EditText) e.findViewById(field)).getError());
	}

	static String text(int section, int index, String text) {
		return confirm(editor(ProfileAlterActivity1.class, section, index), R.id.alter_et, text);
	}

	@Test
	public void editorsRefuseBadInput() {
		// Each assertion pairs refused values with an accepted one. For example, "Li" gives the
		// Chinese-name error and "李四" gives ok.
		assertEquals("请输入中文姓名 ok", text(0, 1, "Li") + " " + text(0, 3, "李四"));
		assertEquals("请输入正确的11位手机号码 ok", text(0, 2, "1391234567") + " " + text(0, 4, "13912345678"));
		assertEquals("单位名称至少3个字，且不能全是数字 单位名称至少3个字，且不能全是数字 ok",
				text(2, 1, "12345") + " " + text(2, 1, "公司") + " " + text(2, 1, "示例公司"));
		assertEquals("请输入正确的电话号码，需带区号 ok", text(2, 2, "1234-567") + " " + text(2, 2, "010-1234567"));
		// text(3, 1, "") shows that an empty value passes for that field.
		assertEquals("请填写职位，至少2个字 ok ok", text(2, 4, "经") + " " + text(2, 4, "经理") + " " + text(3, 1, ""));
		Activity taobao = editor(ProfileAlterNetworkTaobao.class, 1, 1);
		type(taobao, R.id.taobao_account, "tb");
		// With an account typed but an empty password, the length rule's message is shown.
		assertEquals("密码为6到16位字母或数字", confirm(taobao, R.id.taobao_pwd, ""));
		assertEquals("请填写QQ号码", confirm(editor(ProfileAlterNetWorkQQ.class, 1, 4), R.id.qq_account, ""));
		Activity picture = editor(ProfileAlterActivity3.class, 5, 5);
		// With no picture taken, confirming leaves the picture editor open.
		click(picture, R.id.right_button);
		assertFalse(picture.isFinishing());
	}

	@Test
	public void submitSendsOnlyAChange() {
		ProfileActivity p = profile(false);
		press(p, 0, R.id.edit_btn);
		// Qualified because this class declares its own text method, which hides the statically
		// imported one.
		ProfileTest.text(p, 0, 0, "李四");
		assertEquals("李四", shown(p, 0, 0));
		press(p, 0, R.id.cancel_btn);
		// Cancel puts the section's shown value back to the placeholder.
		assertEquals("点击填写", shown(p, 0, 0));
		press(p, 0, R.id.edit_btn);
		int dialogs = ShadowDialog.getShownDialogs().size();
		press(p, 0, R.id.submit_btn);
		// Submitting an unchanged section opens no new dialog, so nothing is sent.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		press(p, 1, R.id.edit_btn);
		Activity e = open(p, 1, 0);
		// A network row is submitted on its own slot; the later section edit checks that the
		// comparison then covers the whole section again.
		type(e, R.id.taobao_account, "tb_li");
		type(e, R.id.taobao_pwd, "secret1");
		done(p, e);
		submit(p, 1, 0, "tb_li|已通过");
		// after a network row, a later section is compared as a whole again
		press(p, 0, R.id.edit_btn);
		ProfileTest.text(p, 0, 0, "李四");
		submit(p, 0, 0, "李四|已通过");
	}

	@Test
	public void refusedSubmitsWarnAndSendNothing() throws Exception {
		ProfileActivity p = profile(false);
		press(p, 3, R.id.edit_btn);
		picture(p, 3, 1);
		// A credit card picture with no card number is refused with the number-required warning.
		press(p, 3, R.id.submit_btn);
		assertEquals(p.getString(R.string.dialog_creditcard_number_require),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// each later warning on the same screen shows its own message
		press(p, 7, R.id.edit_btn);
		picture(p, 7, 0);
		// The picture is taken as pic70.jpg for section 7, slot 0, and deleting it makes the next
		// refusal the image-not-found warning.
		new File(p.getCacheDir(), "pic70.jpg").delete();
		press(p, 7, R.id.submit_btn);
		assertEquals(p.getString(R.string.dialog_image_not_found),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
