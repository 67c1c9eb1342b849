/*
 * Shows camera 0's preview straight on a SurfaceView and ties the camera's life to the surface.
 * surfaceCreated opens the camera, points it at the holder, turns it and starts the preview, and
 * surfaceDestroyed stops and releases it. The static orientation method is shared with the GL
 * renderer, so both preview paths turn the same way.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows camera 0's live preview on its surface while the surface exists.
 */
class Cocos2dCameraView extends SurfaceView implements SurfaceHolder.Callback {
	Cocos2dxActivity m_context;
	Camera mCamera;

	Cocos2dCameraView(Cocos2dxActivity context) {
		super(context);
		m_context = context;
		// Registering itself lets the holder's create and destroy events drive the camera; without
		// it the camera would never open.
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mCamera = Camera.open(0);
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("Cocos2dCameraView", e.getMessage(), e);
		}
		// Turning before startPreview means even the first frames are upright.
		setCameraDisplayOrientation();
		mCamera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCameraView();
	}

	public void setCameraDisplayOrientation() {
		if (mCamera != null) {
			setCameraDisplayOrientation(m_context, mCamera);
		}
	}

	/**
	 * Turns camera 0's preview to match the activity's display rotation and the camera's
	 * mounting; a front camera's preview is mirrored. The GL renderer uses it too.
	 */
	static void setCameraDisplayOrientation(Activity activity, Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(0, info);
		// Surface.ROTATION_0 to ROTATION_270 are 0 to 3.
		int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Worked: a front camera at 270 with the display at 90 gives (270 + 90) % 360 = 0,
			// then (360 - 0) % 360 = 0; the outer % 360 turns 360 back into 0.
			result = (360 - (info.orientation + degrees) % 360) % 360;
		} else {
			// Worked: a back camera at 90 with the display at 0 gives 90, and at display 90 gives
			// (90 - 90 + 360) % 360 = 0; adding 360 keeps the value non-negative before the %.
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}

	public void releaseCameraView() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			// Clearing the field makes a second release, or a later orientation call, do nothing.
			mCamera = null;
		}
	}
}
