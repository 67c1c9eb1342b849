/*
 * Checks the plain camera view under Robolectric. Camera 0's info is faked before the activity
 * starts, the helper's posted work runs when the main looper idles, and surfaceCreated is fired by
 * hand through the fake holder. The tests trace the orientation rule for a back and a front
 * camera, and check that removing the view keeps the other view and releases the camera.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dCameraViewTest {
	private Cocos2dxActivity activity;
	private FrameLayout layout;

	/** Starts the program with camera 0 mounted as given and the display turned, then shows the preview. */
	private Cocos2dCameraView startPreview(int facing, int orientation, int rotation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		// Must come before the activity is built, because camera 0's info is read when the preview
		// starts.
		ShadowCamera.addCameraInfo(0, info);
		activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		// Set before the view is made, because surfaceCreated turns the preview from this
		// rotation.
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(rotation);
		layout = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// A placeholder for the game's view, which shows where the camera view is inserted.
		layout.addView(new View(activity));

		Cocos2dCameraHelper.createCameraView();
		shadowOf(Looper.getMainLooper()).idle();
		// Index 0 shows the camera view is placed beneath the view added above.
		Cocos2dCameraView view = (Cocos2dCameraView) layout.getChildAt(0);
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			// Calls every registered callback, the view itself included, which opens camera 0 and
			// starts its preview.
			callback.surfaceCreated(view.getHolder());
		}
		return view;
	}

	@Test
	public void previewTurnsWithTheDisplayAndStopsOnRemove() {
		Cocos2dCameraView view = startPreview(Camera.CameraInfo.CAMERA_FACING_BACK, 90, Surface.ROTATION_0);
		View game = layout.getChildAt(1);
		Camera camera = view.mCamera;
		assertTrue(shadowOf(camera).isPreviewing());
		assertSame(view.getHolder(), shadowOf(camera).getPreviewDisplay());
		// A back camera mounted at 90 with the display at 0 gives (90 - 0 + 360) % 360 = 90.
		assertEquals(90, shadowOf(camera).getDisplayOrientation());

		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		Cocos2dCameraHelper.setCameraDisplayO();
		shadowOf(Looper.getMainLooper()).idle();
		// With the display at 90 the turn becomes (90 - 90 + 360) % 360 = 0.
		assertEquals(0, shadowOf(camera).getDisplayOrientation());

		Cocos2dCameraHelper.removeCameraView();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, layout.getChildCount());
		assertSame(game, layout.getChildAt(0));
		// Removal leaves the game view in place and frees camera 0.
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void frontCameraPreviewIsMirrored() {
		// A front camera at 270 with the display at 90 gives (360 - (270 + 90) % 360) % 360 = 0.
		Cocos2dCameraView view = startPreview(Camera.CameraInfo.CAMERA_FACING_FRONT, 270, Surface.ROTATION_90);
		// A back camera mounted the same way would turn 180.
		assertEquals(0, shadowOf(view.mCamera).getDisplayOrientation());
	}
}
