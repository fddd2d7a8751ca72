/*
 * Shared base for the app tests: runs the app under Robolectric against one StubServer per process
 * and gives helpers that drive screens and the server. pointAppAtServer runs before every test,
 * starting the server once and pointing the app at it. Tests then build activities with start,
 * move between screens with follow, and wait on asynchronous replies with waitFor, which pumps the
 * main looper. call, upload and registerUser talk to the server directly over HTTP to set up
 * state; newPhone and newIdNumber share the Serial counter so each value is new.
 */
package com.wellevik.microcredit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.wellevik.microcredit.activity.LoginActivity;
import com.wellevik.microcredit.activity.base.BaseActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Runs the app in the host against the stub server, started once in this process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ManagedDialogShadow.class, ImageUriShadow.class})
public abstract class AppTestBase {
	// Created by the first test and kept for the whole process; port 0 lets the system pick a free
	// port.
	private static StubServer Server = null;
	// Bumped by both generators under the class lock, so two calls in the same microsecond still
	// give different values.
	private static int Serial = 0;

	@Before
	public void pointAppAtServer() throws Exception {
		// Locked on the class so concurrent setups cannot start two servers.
		synchronized (AppTestBase.class) {
			if (Server == null) {
				Server = StubServer.start(0);
			}
		}
		// Set before every test and before any activity is built, so the app reads this server's
		// address.
		System.setProperty("microcredit.api", Server.getBaseUrl());
		// The session lives in statics that outlive one test's application.
		BaseActivity.Code = null;
		BaseActivity.User = null;
	}

	/** Runs the main looper until the condition holds (loopj answers arrive there). */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		waitFor(what, condition, null);
	}

	/**
	 * The same, running again every 3 s: the image loader's loadImage holds its target only
	 * weakly, so a garbage collection during the load drops it, and a screen shows the picture
	 * when it asks again.
	 */
	protected static void waitFor(String what, Callable<Boolean> condition, Runnable again) {
		// Gives up after 15 s; between checks it runs all pending main-looper work and sleeps 20
		// ms so network threads can deliver.
		long start = System.currentTimeMillis();
		long next = start + 3000;
		try {
			while (!condition.call()) {
				shadowOf(Looper.getMainLooper()).idle();
				if (System.currentTimeMillis() > start + 15000) {
					// fail throws an AssertionError, which is an Error, so it passes the catch
					// below unwrapped; exceptions from the condition or the sleep are rethrown as
					// AssertionErrors.
					fail("timed out waiting for " + what);
				}
				// next advances in 3 s steps from the start, so again runs at about 3, 6, 9 and 12
				// s before the timeout.
				if (again != null && System.currentTimeMillis() > next) {
					again.run();
					next += 3000;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		// setup takes the activity through create, start, resume and visible, so the returned
		// activity is on screen.
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Starts the activity that the intent names, as the phone would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) {
		try {
			// The intent must name its component explicitly; an intent without one fails here.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the activity starts another one, then starts that one. */
	protected static <T extends Activity> T follow(final Activity from) {
		final Intent[] next = new Intent[1];
		waitFor("a screen after " + from.getClass().getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so each started screen is
				// followed at most once.
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return start(next[0]);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	/** A phone number no earlier test has used. */
	protected static synchronized String newPhone() {
		// "139" followed by 8 digits: microseconds plus the counter, modulo 100000000, zero-padded
		// so the number always has 11 digits; for example 1234567890123 plus 1 gives 67890124, so
		// 13967890124.
		return String.format("139%08d", (System.nanoTime() / 1000 + ++Serial) % 100000000L);
	}

	/** A valid 18-character ID number (GB 11643 check character) that is new in this run. */
	protected static synchronized String newIdNumber() {
		// 17 digits: a fixed 12-digit prefix, a two-digit value from 01 to 28 cycled by the
		// counter, and three digits from the clock.
		String base = String.format("110101199001%02d%03d", 1 + (++Serial % 28),
				(System.nanoTime() / 1000) % 1000);
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (base.charAt(i) - '0') * weights[i];
		}
		// The weighted digit sum modulo 11 indexes the check string, so a remainder of 0 gives
		// '1', 2 gives 'X' and 10 gives '2'.
		return base + "10X98765432".charAt(sum % 11);
	}

	/** Calls the stub server directly, for setting up what a test does not drive itself. */
	protected static JSONObject call(String api, String... keyValues) {
		try {
			StringBuilder body = new StringBuilder();
			// keyValues alternate name and value; values are URL-encoded as UTF-8 and names are
			// not; an odd count fails on the missing value.
			for (int i = 0; i < keyValues.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
						.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(Server.getBaseUrl() + api).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = c.getInputStream();
			// The \A delimiter makes the scanner return the whole reply at once; an empty reply
			// gives "", and the JSON parse then fails as an AssertionError.
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String text = s.hasNext() ? s.next() : "";
			in.close();
			return new JSONObject(text);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in through LoginActivity as the app does; returns the screen it opens (MainActivity). */
	protected static Activity login(String phone, String password) {
		final LoginActivity login = start(LoginActivity.class);
		type(login, R.id.phone_et, phone);
		type(login, R.id.pw_et, password);
		click(login, R.id.login_btn);
		// Goes through the real login screen so the app stores the session itself.
		return follow(login);
	}

	/** Registers a new user on the server and logs in as it through the app; returns its phone. */
	protected static String loginAsNewUser(String realname) {
		String phone = registerUser("abc123", realname);
		login(phone, "abc123");
		return phone;
	}

	/** rest/approve/upload_realname as a multipart POST, for what a test does not drive itself. */
	protected static JSONObject upload(String code, String type, byte[] picture) {
		try {
			// The code and type go in the query string; the picture is the single part "pic" of a
			// multipart body with boundary XyZ.
			HttpURLConnection c = (HttpURLConnection) new URL(Server.getBaseUrl()
					+ "rest/approve/upload_realname?code=" + code + "&type=" + type).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
			OutputStream out = c.getOutputStream();
			out.write("--XyZ\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"p.jpg\"\r\n\r\n".getBytes());
			out.write(picture);
			out.write("\r\n--XyZ--\r\n".getBytes());
			out.close();
			Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
			JSONObject reply = new JSONObject(s.next());
			s.close();
			return reply;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Sends the three real-ID pictures, each of which passes. */
	protected static void passRealId(String code) {
		for (String type : new String[] { "idcard_front", "idcard_back", "head" }) {
			// A pic_status other than "1" fails the test, naming the picture type; every type is
			// sent the same bytes.
			if (!"1".equals(upload(code, type, "picture".getBytes()).optString("pic_status"))) {
				fail("real-ID picture refused: " + type);
			}
		}
	}

	/** Registers a user on the server; returns its phone. */
	protected static String registerUser(String password, String realname) {
		String phone = newPhone();
		call("rest/user/register", "phone", phone, "password", password, "card_id", newIdNumber(),
				"realname", realname);
		return phone;
	}
}
