/*
 * Shares one camera device across screens through a lazily made, process-wide instance chosen by
 * device model. A user calls open and then exactly one release; release lowers the user count and
 * stops the preview, then releaseCamera either closes the device or, while a keep time is still
 * ahead, posts message 1 for that moment. The handler checks mUsers again under the holder's lock
 * before it tries to close.
 */
package com.wellevik.microcredit.camera.device;

import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.wellevik.microcredit.utils.MCUtils;

/**
 * The one holder of the camera device for the process. open() hands the device to one user at a
 * time; release() closes it, unless keep() asked to keep it open a little longer: then message 1
 * closes it when that time is up, and an open() in between takes the still open device again.
 */
public abstract class CameraHolder {
	/**
	 * In milliseconds, because it is added to SystemClock.uptimeMillis.
	 */
	private static final int KEEP_TIME = 3000;

	private static CameraHolder Holder = null;

	protected Camera mCameraDevice;
	protected int mCameraId = -1;
	protected int mNumberOfCameras;
	protected Camera.Parameters mParameters;
	/**
	 * Kept at 0 or 1 by the checks in release and releaseCamera.
	 */
	protected int mUsers = 0;
	/**
	 * Uptime in ms until which a release is postponed; a time already passed has no effect.
	 */
	protected long mKeepBeforeTime = 0;
	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that builds it, so
	 * instance() must first be called on a thread that has one.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				synchronized (CameraHolder.this) {
					// a user who opened the device in the meantime keeps it
					if (mUsers == 0)
						releaseCamera();
				}
			}
		}
	};

	/**
	 * The holder for this device model: HTC's front camera and the Samsung Captivate report
	 * orientations that need a fix; every other model reads them as they are.
	 */
	public static synchronized CameraHolder instance() {
		// Synchronized and done once per process; the model decides which subclass serves every
		// later call.
		if (Holder == null) {
			String model = Build.MODEL;
			if (model.startsWith("HTC"))
				Holder = new HTCFrontFacingFixGingerbreadCameraHolder();
			else if (model.contains("SGH-I897"))
				Holder = new SamsungCaptivateGingerbreadCameraHolder();
			else
				Holder = new GingerbreadCameraHolder();
		}
		return Holder;
	}

	public abstract int getNumberOfCameras();
	public abstract boolean isFrontFacing(int cameraId);
	public abstract int getCameraOrientation(int cameraId, int sensorDevOrientation);
	public abstract Camera open(int cameraId);
	public abstract double getAspectRatio();
	public abstract int getFrontFacingCameraId();
	public abstract int getRearFacingCameraId();

	/**
	 * Ends the current use. The device is closed now, or when the time keep() set is up.
	 */
	public synchronized void release() {
		// The count must be exactly 1 here, so each open pairs with one release.
		MCUtils.Assert(mUsers == 1);
		--mUsers;
		// The preview stops now even when the close itself is postponed.
		mCameraDevice.stopPreview();
		releaseCamera();
	}

	/**
	 * Keeps the device open for a while after the next release, for a user that comes back soon.
	 */
	public synchronized void keep() {
		// Example: at uptime 10 000 the keep runs until 13 000; a release at 11 000 posts message
		// 1 after 2 000 ms.
		mKeepBeforeTime = SystemClock.uptimeMillis() + KEEP_TIME;
	}

	private synchronized void releaseCamera() {
		MCUtils.Assert(mUsers == 0);
		MCUtils.Assert(mCameraDevice != null);
		long now = SystemClock.uptimeMillis();
		// When the keep time is still ahead, the delayed message calls this again later; at that
		// call the same check runs once more.
		if (now < mKeepBeforeTime) {
			mHandler.sendEmptyMessageDelayed(1, mKeepBeforeTime - now);
			return;
		}
		// Once closed, the id goes back to -1.
		mCameraDevice.release();
		mCameraDevice = null;
		mCameraId = -1;
	}
}
