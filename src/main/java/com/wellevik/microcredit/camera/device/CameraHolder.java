package com.wellevik.microcredit.camera.device;

import android.hardware.Camera;
import android.os.Handler;

// SKELETON (issue 6 fills it)
public abstract class CameraHolder {
	protected Camera mCameraDevice;
	protected int mCameraId = -1;
	protected int mNumberOfCameras;
	protected Camera.Parameters mParameters;
	protected int mUsers = 0;
	protected long mKeepBeforeTime = 0;
	protected Handler mHandler = new Handler();

	public abstract int getNumberOfCameras();
	public abstract boolean isFrontFacing(int cameraId);
	public abstract int getCameraOrientation(int cameraId, int sensorDevOrientation);
	public abstract Camera open(int cameraId);
	public abstract double getAspectRatio();
	public abstract int getFrontFacingCameraId();
	public abstract int getRearFacingCameraId();
}
