/*
 * Camera holder built on the multi-camera android.hardware.Camera API. The constructor reads each
 * camera's CameraInfo once, and the facing and orientation queries answer from that cache. open
 * hands out the shared device and reopens it only when a different id is requested. It keeps the
 * device parameters so that a reconnect can restore them and getAspectRatio can read them.
 */
package com.wellevik.microcredit.camera.device;

import android.hardware.Camera;
import android.util.Log;

import com.wellevik.microcredit.utils.MCUtils;

import java.io.IOException;

public class GingerbreadCameraHolder extends CameraHolder {

	private static final String TAG = "GingerbreadCameraHolder";

	protected Camera.CameraInfo[] mInfo;

	protected GingerbreadCameraHolder() {
		mNumberOfCameras = Camera.getNumberOfCameras();
		mInfo = new Camera.CameraInfo[mNumberOfCameras];
		for (int i = 0; i < mNumberOfCameras; i++) {
			mInfo[i] = new Camera.CameraInfo();
			Camera.getCameraInfo(i, mInfo[i]);
		}
	}

	@Override
	public int getNumberOfCameras() {
		return mNumberOfCameras;
	}

	@Override
	public boolean isFrontFacing(int cameraId) {
		return mInfo[cameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	/**
	 * Ignores sensorDevOrientation and returns the mounting angle the platform reports;
	 * device-specific subclasses override this.
	 */
	@Override
	public int getCameraOrientation(int cameraId, int sensorDevOrientation) {
		return mInfo[cameraId].orientation;
	}

	@Override
	public synchronized android.hardware.Camera open(int cameraId) {
		// Only one user at a time: opening again before the current user has finished trips the
		// assert.
		MCUtils.Assert(mUsers == 0);
		if (mCameraDevice != null && mCameraId != cameraId) {
			mCameraDevice.release();
			mCameraDevice = null;
			mCameraId = -1;
		}
		if (mCameraDevice == null) {
			try {
				Log.v(TAG, "open camera " + cameraId);
				mCameraDevice = android.hardware.Camera.open(cameraId);
				mCameraId = cameraId;
			} catch (RuntimeException e) {
				// a busy or missing device: the caller gets no camera
				Log.e(TAG, "fail to connect Camera", e);
				return null;
			}
			mParameters = mCameraDevice.getParameters();
		} else {
			try {
				mCameraDevice.reconnect();
			} catch (IOException e) {
				Log.e(TAG, "reconnect failed.");
				return null;
			}
			// Restores the parameters saved from the first open onto the reconnected device.
			mCameraDevice.setParameters(mParameters);
		}
		++mUsers;
		// cancel any pending delayed release of the camera
		mHandler.removeMessages(1);
		mKeepBeforeTime = 0;
		return mCameraDevice;
	}

	@Override
	public double getAspectRatio() {
		// Reads the parameters captured by open, so open must have succeeded first; a 640x480
		// picture size gives 1.333.
		Camera.Size size = mParameters.getPictureSize();
		return (double) (size.width) / (double) (size.height);
	}

	@Override
	public int getFrontFacingCameraId() {
		int numCameras = getNumberOfCameras();
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		for (int i = 0 ; i < numCameras ; ++i) {
			android.hardware.Camera.getCameraInfo(i, info);
			if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) return i;
		}
		// Falls back to id 0 when no camera faces front, so a result of 0 does not prove that a
		// front camera exists; unlike isFrontFacing, this method queries the platform instead of
		// mInfo.
		return 0;
	}

	@Override
	public int getRearFacingCameraId() {
		int numCameras = getNumberOfCameras();
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		for (int i = 0 ; i < numCameras ; ++i) {
			android.hardware.Camera.getCameraInfo(i, info);
			if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) return i;
		}
		return 0;
	}
}
