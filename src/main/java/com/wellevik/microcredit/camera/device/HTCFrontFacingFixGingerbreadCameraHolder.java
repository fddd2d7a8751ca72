package com.wellevik.microcredit.camera.device;

// Uses a fixed orientation for the front-facing camera depending on the sensor orientation.
public class HTCFrontFacingFixGingerbreadCameraHolder extends GingerbreadCameraHolder {

	@SuppressWarnings("unused")
	private static final String TAG = "HTCFrontFacingFixGingerbreadCameraHolder";
	
	@Override
	public int getCameraOrientation(int cameraId, int sensorDevOrientation) {
		// Front camera: device rotation 0 or 180 gives 90, 90 or 270 gives 270, and any other
		// value keeps the reported orientation. Rear cameras always keep the reported orientation.
		return isFrontFacing(cameraId) ? 
				(sensorDevOrientation == 0 || sensorDevOrientation == 180) ? 90
				: sensorDevOrientation == 90 ? 270
				: sensorDevOrientation == 270 ? 270 : mInfo[cameraId].orientation
				: mInfo[cameraId].orientation;
	}
}
