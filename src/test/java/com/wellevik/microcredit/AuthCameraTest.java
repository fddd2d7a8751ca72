/*
 * Tests the authentication screen with the camera faked by PictureCameraShadow: photos of the ID
 * card and the head are shot, uploaded and judged. The authentication state then shows up in
 * preferences and on the person screen. Another test follows one picture through the camera screen
 * to the file it is saved to, and checks that the camera is released after a delay. The last test
 * checks which CameraHolder class each device model gets and how it turns the front preview,
 * adding the cameras again for each model.
 */
package com.wellevik.microcredit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import com.wellevik.microcredit.activity.AuthenticationActivity;
import com.wellevik.microcredit.activity.PersonActivity;
import com.wellevik.microcredit.activity.base.BaseActivity;
import com.wellevik.microcredit.activity.profile.ProfileActivity;
import com.wellevik.microcredit.application.MicroCreditApp;
import com.wellevik.microcredit.camera.CameraFrontActivity;
import com.wellevik.microcredit.camera.device.CameraHolder;
import com.wellevik.microcredit.camera.device.GingerbreadCameraHolder;
import com.wellevik.microcredit.camera.device.HTCFrontFacingFixGingerbreadCameraHolder;
import com.wellevik.microcredit.camera.device.SamsungCaptivateGingerbreadCameraHolder;
import com.wellevik.microcredit.utils.MCPreferences;
import com.wellevik.microcredit.views.NavigationLayout;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Authentication and camera; the camera holder of each device model. */
@Config(shadows = PictureCameraShadow.class)
public class AuthCameraTest extends AppTestBase {

	@Before
	public void cameras() {
		PictureCameraShadow.addCameras();
	}

	@Test
	public void idCardThenHeadPhotoCompleteAuthentication() throws Exception {
		loginAsNewUser("孙八");
		String code = BaseActivity.Code;
		// While authentication is incomplete, the notice on the person screen leads to
		// AuthenticationActivity; the head section starts hidden, so the ID card comes first.
		AuthenticationActivity auth = start(PersonTest.openNotice(start(PersonActivity.class), code));
		assertEquals(View.GONE, auth.findViewById(R.id.head_layout).getVisibility());
		done(auth);
		// Pressing done with no picture only shows the missing-picture toast.
		assertEquals(auth.getString(R.string.toast_auth_picture_missing), ShadowToast.getTextOfLatestToast());
		// the host camera's empty picture is refused: the screen stays
		click(auth, R.id.front_iv);
		PictureCameraShadow.shoot(auth, new byte[0]);
		click(auth, R.id.back_iv);
		// With the front shot empty and the back shot with jpeg(2), done brings the not-passed
		// warning, and the screen stays open.
		PictureCameraShadow.shoot(auth, PictureCameraShadow.jpeg(2));
		done(auth);
		String refused = auth.getString(R.string.dialog_auth_not_pass);
		waitFor("the warning", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& refused.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertFalse(auth.isFinishing());
		click(auth, R.id.front_iv);
		// Reshooting the front with jpeg(1) lets the ID card upload through and the screen closes,
		// but authentication stays incomplete until the head photo passes.
		PictureCameraShadow.shoot(auth, PictureCameraShadow.jpeg(1));
		done(auth);
		waitFor("the ID card upload", auth::isFinishing);
		assertFalse(MCPreferences.getAuthComplete());

		auth = start(PersonTest.openNotice(start(PersonActivity.class), code));
		// Reopened, the screen shows only the head section, since the ID card is done.
		assertEquals(View.GONE, auth.findViewById(R.id.idcard_layout).getVisibility());
		click(auth, R.id.head_iv);
		// The head picture is taken on the front camera screen.
		assertSame(CameraFrontActivity.class, PictureCameraShadow.shoot(auth, PictureCameraShadow.jpeg(3)).getClass());
		done(auth);
		waitFor("the head photo upload", auth::isFinishing);
		assertEquals(auth.getString(R.string.toast_auth_pass), ShadowToast.getTextOfLatestToast());
		assertTrue(MCPreferences.getAuthComplete());

		PersonActivity person = start(PersonActivity.class);
		// With authentication complete, the same notice now leads to ProfileActivity and the
		// step-two passed layout shows.
		assertEquals(ProfileActivity.class.getName(), PersonTest.openNotice(person, code).getComponent().getClassName());
		assertEquals(View.VISIBLE, person.findViewById(R.id.step2_authpass_layout).getVisibility());
	}

	@Test
	public void cameraPreviewsAndSavesTheJpegAtThePathOfItsType() throws Exception {
		AuthenticationActivity auth = start(AuthenticationActivity.class);
		click(auth, R.id.back_iv);
		ActivityController<? extends Activity> controller = PictureCameraShadow.open(auth);
		Activity screen = controller.get();
		// mCameraDevice is private in the holder, so the test reaches the shadow camera by
		// reflection; the back picture opens camera 0.
		ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(CameraHolder.instance(), "mCameraDevice"));
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(camera.isPreviewing());
		assertSame(((SurfaceView) screen.findViewById(R.id.camera_preview)).getHolder(), camera.getPreviewDisplay());

		byte[] picture = PictureCameraShadow.jpeg(4);
		// The faked camera hands out these bytes when the take button is pressed.
		PictureCameraShadow.Picture = picture;
		click(screen, R.id.camera_take);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		String path = shadowOf(screen).getResultIntent().getStringExtra("key_pic_path");
		assertEquals(MicroCreditApp.getIdCardPicPath()[1], path);
		assertArrayEquals(picture, Files.readAllBytes(new File(path.replace("file://", "")).toPath()));

		// kept open a moment for the next picture, then closed
		controller.pause().stop().destroy();
		// Destroying the screen does not release the camera at once; it is released after 3 s of
		// main-looper time.
		assertFalse(camera.isReleased());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(camera.isReleased());
	}

	/** HTC's front camera and the Samsung Captivate get their own orientation. */
	@Test
	public void holderOfTheDeviceModelTurnsTheFrontPreview() {
		// The three arrays line up by index: a model, the holder class CameraHolder.instance()
		// must pick for it, and the display orientation expected on camera 1, the one
		// CameraFrontActivity opens.
		String[] models = {"Nexus S", "HTC Desire", "SAMSUNG-SGH-I897"};
		Class<?>[] holders = {GingerbreadCameraHolder.class, HTCFrontFacingFixGingerbreadCameraHolder.class,
				SamsungCaptivateGingerbreadCameraHolder.class};
		int[] orientations = {270, 90, 180};
		for (int i = 0; i < models.length; i++) {
			ShadowBuild.setModel(models[i]);
			PictureCameraShadow.addCameras();
			ActivityController<CameraFrontActivity> controller = Robolectric.buildActivity(CameraFrontActivity.class)
					.setup();
			assertSame(holders[i], CameraHolder.instance().getClass());
			assertEquals(1, ShadowCamera.getLastOpenedCameraId());
			Camera device = ReflectionHelpers.getField(CameraHolder.instance(), "mCameraDevice");
			assertEquals(models[i], orientations[i], shadowOf(device).getDisplayOrientation());
			// The screen is closed before the next model, so each round opens the camera anew.
			controller.pause().stop().destroy();
		}
	}

	/**
	 * The navigation bar's right button serves as the screen's done button.
	 */
	private static void done(Activity activity) {
		((NavigationLayout) activity.findViewById(R.id.navigation)).getRightButton().performClick();
	}
}
