/*
 * Camera holder that adds 180 degrees to the sensor orientation and wraps at 360, e.g. 90 gives
 * 270; values other than 0, 90, 180 and 270 fall back to the orientation the platform reports.
 */
package com.wellevik.microcredit.camera.device;

// Maps the sensor orientation to a fixed camera orientation.
public class SamsungCaptivateGingerbreadCameraHolder extends GingerbreadCameraHolder {

	@SuppressWarnings("unused")
	private static final String TAG = "SamsungCaptivate";

	@Override
	public int getCameraOrientation(int cameraId, int sensorDevOrientation) {
		switch(sensorDevOrientation) {
		case 0:
			return 180;
		case 90:
			return 270;
		case 180:
			return 0;
		case 270:
			return 90;
		}

		return mInfo[cameraId].orientation;
	}
}
