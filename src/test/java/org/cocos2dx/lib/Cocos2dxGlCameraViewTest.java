/*
 * Runs the GL camera view through the helper. It checks the view's measured size and position in a
 * 1080 by 720 parent and drives the renderer's callbacks by hand. For two surface sizes it checks
 * that one capture request saves exactly one frame at the current size. Removing the view detaches
 * it and releases the camera.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxGlCameraViewTest {
	@Test
	public void glViewIsPlacedAndCapturesTheNextFrameForTwoSizes() {
		// A default CameraInfo is enough here, since the test checks only opening and previewing.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Cocos2dxActivity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		FrameLayout layout = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Cocos2dCameraHelper.createGlCameraView();
		shadowOf(Looper.getMainLooper()).idle();
		Cocos2dxGlCameraView view = (Cocos2dxGlCameraView) layout.getChildAt(0);

		// The stand-in's scale is 2: a 174 px square at x = (1080 - 174)/2 + 62.
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		assertEquals(174, view.getMeasuredWidth());
		assertEquals(174, view.getMeasuredHeight());
		assertEquals(515f, view.getX(), 0.01f);
		assertEquals((720 - 158.5f) / 2, view.getY(), 0.01f);

		Cocos2dxGlCameraRanderer renderer = view.mRenderer;
		// Called directly with nulls because the renderer ignores both arguments; this call also
		// opens the camera.
		renderer.onSurfaceCreated(null, null);
		Camera camera = renderer.mCamera;
		assertTrue(shadowOf(camera).isPreviewing());
		File shot = new File(Environment.getExternalStorageDirectory(), "screenshotarp.png");
		// One landscape and one portrait size, so the saved image must follow the latest
		// onSurfaceChanged.
		for (int[] size : new int[][] {{640, 480}, {300, 500}}) {
			renderer.onSurfaceChanged(null, size[0], size[1]);
			renderer.onDrawFrame(null);
			// A draw with no request saves nothing.
			assertFalse(shot.exists());

			Cocos2dCameraHelper.CaptureScreen();
			// Idling lets the helper's posted request reach the renderer before the next draw.
			shadowOf(Looper.getMainLooper()).idle();
			renderer.onDrawFrame(null);
			Bitmap saved = BitmapFactory.decodeFile(shot.getPath());
			assertEquals(size[0], saved.getWidth());
			assertEquals(size[1], saved.getHeight());

			assertTrue(shot.delete());
			renderer.onDrawFrame(null);
			// The flag was cleared, so this draw writes no new file.
			assertFalse(shot.exists());
		}

		Cocos2dCameraHelper.removeGlCameraView();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(view.getParent());
		// Removal stops the preview and frees camera 0 as well as detaching the view.
		assertTrue(shadowOf(camera).isReleased());
	}
}
