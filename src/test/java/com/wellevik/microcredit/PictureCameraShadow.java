/*
 * Robolectric camera shadow and helpers that let a test drive the app's camera screen as a user
 * would. A test registers two cameras and clears CameraHolder's static Holder field, then builds a
 * small JPEG. open starts the camera activity the caller requested with request code 1 and fires
 * its surface callbacks. shoot stores the chosen bytes in the static Picture, clicks the shutter,
 * tears the screen down and passes its result back to the caller. takePicture hands Picture
 * straight to the JPEG callback, so Picture must be set before the shutter is clicked.
 */
package com.wellevik.microcredit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.wellevik.microcredit.camera.device.CameraHolder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's camera hands an empty JPEG to takePicture; this one hands the picture a test chose.
 */
@Implements(Camera.class)
public class PictureCameraShadow extends ShadowCamera {
	/**
	 * Static and never reset between tests; shoot overwrites it before each shot.
	 */
	static byte[] Picture = new byte[0];

	@RealObject
	private Camera camera;

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		// The shutter and raw callbacks are never invoked. Only the JPEG callback receives the
		// bytes, and it runs synchronously inside takePicture.
		jpeg.onPictureTaken(Picture, camera);
	}

	/** A back camera 0 and a front camera 1, and a new holder that reads them. */
	static void addCameras() {
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
			// Back camera 0 reports orientation 90 and front camera 1 reports 270.
			info.orientation = id == 0 ? 90 : 270;
			ShadowCamera.addCameraInfo(id, info);
		}
		ReflectionHelpers.setStaticField(CameraHolder.class, "Holder", null);
	}

	static byte[] jpeg(int rgb) throws Exception {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		// Only pixel (0,0) takes the colour; the rest of the 64x48 image stays black.
		image.setRGB(0, 0, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/** Starts the camera screen that from asked for (request 1), as the phone would, its surface ready. */
	static ActivityController<? extends Activity> open(Activity from) throws Exception {
		IntentForResult request = shadowOf(from).peekNextStartedActivityForResult();
		// The camera screen must have been requested with request code 1; peek leaves the request
		// pending for shoot to consume.
		assertEquals(1, request.requestCode);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class), request.intent)
				.setup();
		SurfaceView preview = (SurfaceView) controller.get().findViewById(R.id.camera_preview);
		// No real surface exists, so the preview's registered callbacks are fired by hand so that
		// the screen sees its surface as created.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		return controller;
	}

	/** Takes the picture on that screen as a user would and hands its result back to from. */
	static Activity shoot(Activity from, byte[] picture) throws Exception {
		ActivityController<? extends Activity> controller = open(from);
		Activity camera = controller.get();
		Picture = picture;
		camera.findViewById(R.id.camera_take).performClick();
		// The camera screen goes through pause, stop and destroy before its result is delivered,
		// so its teardown runs first.
		controller.pause().stop().destroy();
		// getNextStartedActivityForResult consumes the request that open only peeked, and the
		// camera's result code and intent are returned to it.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
				shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		return camera;
	}
}
