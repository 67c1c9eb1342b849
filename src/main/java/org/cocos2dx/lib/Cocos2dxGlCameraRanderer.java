/*
 * Renders camera 0's preview on the GL thread. onSurfaceCreated makes an external OES texture,
 * wraps it in a SurfaceTexture, builds the shader program and only then opens the camera onto that
 * texture; each onDrawFrame latches the newest camera frame and draws it as a full-viewport strip.
 * onSurfaceChanged records the size a capture later reads back. Once isSaveCameraImage is set, the
 * next drawn frame is saved through the helper and the flag is cleared. close stops and releases
 * the camera.
 */
package org.cocos2dx.lib;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws camera 0's preview, through an external OES texture, over the whole GL camera view.
 * When isSaveCameraImage is set, the next frame is read back and saved through the helper.
 */
class Cocos2dxGlCameraRanderer implements GLSurfaceView.Renderer {
	private static final String VERTEX_SHADER =
			"attribute vec4 aPosition;\n"
			+ "attribute vec2 aTexCoord;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "  gl_Position = aPosition;\n"
			+ "  vTexCoord = aTexCoord;\n"
			+ "}\n";
	private static final String FRAGMENT_SHADER =
			"#extension GL_OES_EGL_image_external : require\n"
			+ "precision mediump float;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "uniform samplerExternalOES sTexture;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
			+ "}\n";
	// A triangle strip over the viewport, each corner as x, y, s, t.
	private static final float[] QUAD = {
			-1f, -1f, 0f, 1f,
			1f, -1f, 1f, 1f,
			-1f, 1f, 0f, 0f,
			1f, 1f, 1f, 0f };

	Cocos2dxGlCameraView mView;
	/**
	 * Set from outside the GL thread to ask for one capture; onDrawFrame reads it and clears it.
	 */
	boolean isSaveCameraImage = false;
	Camera mCamera;
	private SurfaceTexture mSurfaceTexture;
	/**
	 * Texture name from glGenTextures, bound as GL_TEXTURE_EXTERNAL_OES; camera frames reach it
	 * through mSurfaceTexture.
	 */
	private int mTexture;
	private int mProgram;
	private int mPosition;
	private int mTexCoord;
	/**
	 * Surface size from onSurfaceChanged, which must run before a capture: readFrame reads back
	 * exactly this many pixels, and a size of zero would make createBitmap throw.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * A direct buffer in native order lets GL read the floats: 16 floats take 64 bytes. put leaves
	 * the position at 16, so onDrawFrame sets it before each pointer call.
	 */
	private final FloatBuffer mQuad = ByteBuffer.allocateDirect(QUAD.length * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);

	Cocos2dxGlCameraRanderer(Cocos2dxGlCameraView view) {
		mView = view;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		mTexture = textures[0];
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexture);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// The SurfaceTexture must exist before showCameraView, which gives it to the camera as the
		// preview target.
		mSurfaceTexture = new SurfaceTexture(mTexture);
		mProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(mProgram);
		mPosition = GLES20.glGetAttribLocation(mProgram, "aPosition");
		mTexCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
		// The camera opens last so the texture is ready for its first frame.
		showCameraView();
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mWidth = width;
		mHeight = height;
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Latches the newest camera frame into mTexture; this needs the GL context to be current,
		// which it is inside onDrawFrame.
		mSurfaceTexture.updateTexImage();
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glUseProgram(mProgram);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexture);
		mQuad.position(0);
		// A stride of 16 bytes is one corner of four floats; position 0 gives x and y, and
		// position 2 gives s and t from the same buffer.
		GLES20.glVertexAttribPointer(mPosition, 2, GLES20.GL_FLOAT, false, 16, mQuad);
		mQuad.position(2);
		GLES20.glVertexAttribPointer(mTexCoord, 2, GLES20.GL_FLOAT, false, 16, mQuad);
		GLES20.glEnableVertexAttribArray(mPosition);
		GLES20.glEnableVertexAttribArray(mTexCoord);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		// Reading after glDrawArrays captures the frame just drawn, before it is shown.
		if (isSaveCameraImage) {
			Cocos2dCameraHelper.m_this.saveBitmap(readFrame());
			// Cleared after one save, so one request gives one file and later frames draw without
			// reading back.
			isSaveCameraImage = false;
		}
	}

	private Bitmap readFrame() {
		// Four bytes per RGBA pixel: a 640 by 480 surface needs 1,228,800 bytes.
		ByteBuffer pixels = ByteBuffer.allocateDirect(mWidth * mHeight * 4);
		GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
		Bitmap frame = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		frame.copyPixelsFromBuffer(pixels);
		// GL's rows run from the bottom up: flip them so the picture stands upright.
		Matrix flip = new Matrix();
		flip.preScale(1f, -1f);
		// The result keeps the surface size, so a 300 by 500 surface gives a 300 by 500 image.
		return Bitmap.createBitmap(frame, 0, 0, mWidth, mHeight, flip, false);
	}

	void showCameraView() {
		mCamera = Camera.open(0);
		try {
			// If this fails, the error is only logged and the preview still starts.
			mCamera.setPreviewTexture(mSurfaceTexture);
		} catch (IOException e) {
			Log.e("Cocos2dxGlCameraRanderer", e.getMessage(), e);
		}
		setCameraDisplayOrientation();
		mCamera.startPreview();
	}

	void setCameraDisplayOrientation() {
		if (mCamera != null) {
			// mView.m_context is the activity whose display rotation sets the turn.
			Cocos2dCameraView.setCameraDisplayOrientation(mView.m_context, mCamera);
		}
	}

	/**
	 * Guarded like releaseCameraView, so calling it twice, or before the camera opens, does
	 * nothing.
	 */
	void close() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
