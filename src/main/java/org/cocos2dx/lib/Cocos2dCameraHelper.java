/*
 * Static entry points post a Message carrying a task code to one shared CameraHandler, and the
 * handler later calls the matching underscore method on the helper. Those methods add, remove,
 * reorient or capture from a camera view or a GL camera view at index 0 of the supplied layout.
 * The constructor must run before any static call, because it creates the handler that every
 * static method sends through. saveBitmap is separate from the queue and writes a bitmap as PNG to
 * external storage.
 */
package org.cocos2dx.lib;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class Cocos2dCameraHelper {
	
	private Cocos2dxActivity mActivity=null;
	private FrameLayout mLayout;
	private Cocos2dCameraView cameraView;
	private Cocos2dxGlCameraView m_glcameraView;
	
	static Cocos2dCameraHelper m_this=null;
	
	// Runs the camera view tasks on the thread that created the helper
	static class CameraHandler extends Handler{
		/**
		 * Held weakly, so messages still in the queue do not keep the helper reachable.
		 */
		WeakReference<Cocos2dCameraHelper> mReference;
		CameraHandler(Cocos2dCameraHelper helper){
			mReference = new WeakReference<Cocos2dCameraHelper> (helper);
			
		}
		@Override
		public void handleMessage(Message msg){
			// Codes match the constants declared below; any other code reaches only the base
			// handleMessage call.
			switch (msg.what) {
				case CameraTaskCreate:
					mReference.get()._createCameraView();
					break;
				case CameraTaskRemove:
					mReference.get()._removeCameraView();
					break;
				case CameraTaskRotation:
					mReference.get()._setDisplayOriantation();
					break;	
				case GlCameraTaskCreate:
					mReference.get()._createGlCameraView();
					break;
				case GlCameraTaskRemove:
					mReference.get()._removeGlCameraView();
					break;
				case GlCameraTaskRotation:
					mReference.get()._setGlDisplayOriantation();
					break;
				case GlCameraCaptureScreen:
					mReference.get()._CaptureScreen();
					break;
			}
			super.handleMessage(msg);
		}
	 }

	/**
	 * Static and replaced by each constructor call, so tasks go to whichever helper was
	 * constructed last.
	 */
	static CameraHandler mCameraHandler=null;
	private static final int CameraTaskCreate = 0;
	private static final int CameraTaskRemove = 1;
	private static final int CameraTaskRotation=2;
	private static final int GlCameraTaskCreate=3;
	private static final int GlCameraTaskRemove=4;
	private static final int GlCameraTaskRotation=5;
	private static final int GlCameraCaptureScreen=6;
	
	
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so this must run on a
	 * thread that has one, normally the UI thread.
	 */
	public Cocos2dCameraHelper(Cocos2dxActivity activity,FrameLayout layout){
		mActivity =activity;
		mLayout =layout;
		m_this =this;
		mCameraHandler=new CameraHandler(this);
	} 
	
	/**
	 * Returns at once; the view is created later, when the handler thread processes the message.
	 */
	public static void createCameraView(){
		Message msg= new Message();
		msg.what=CameraTaskCreate;
		mCameraHandler.sendMessage(msg);
	}
	
	public static void removeCameraView(){
		Message msg= new Message();
		msg.what=CameraTaskRemove;
		mCameraHandler.sendMessage(msg);
	}
	public static void setCameraDisplayO() {
		Message msg= new Message();
		msg.what=CameraTaskRotation;
		mCameraHandler.sendMessage(msg);
	}
	
	public static void createGlCameraView(){
		Message msg= new Message();
		msg.what=GlCameraTaskCreate;
		mCameraHandler.sendMessage(msg);
	}
	
	public static void removeGlCameraView(){
		Message msg= new Message();
		msg.what=GlCameraTaskRemove;
		mCameraHandler.sendMessage(msg);
	}
	public static void setGlCameraDisplayO() {
		Message msg= new Message();
		msg.what=GlCameraTaskRotation;
		mCameraHandler.sendMessage(msg);
	}
	
	public static void CaptureScreen() {
		Message msg= new Message();
		msg.what=GlCameraCaptureScreen;
		mCameraHandler.sendMessage(msg);
	}
	
	
	public void _createCameraView() {
        cameraView = new Cocos2dCameraView(this.mActivity);
        // Index 0 adds the view beneath every existing child of the layout.
        mLayout.addView(cameraView,0);
	}
	
	public void _removeCameraView() {
		if (cameraView != null) {
			mLayout.removeView(cameraView);
			// The view is taken out of the layout first, then its camera is released; the field
			// keeps its reference afterwards.
			cameraView.releaseCameraView();
		}
	}
	
	public void _setDisplayOriantation() {
		if (cameraView != null) {
			cameraView.setCameraDisplayOrientation();
		}
	}
	
	
	
	
	public void _createGlCameraView() {
        m_glcameraView = new Cocos2dxGlCameraView(this.mActivity);
        mLayout.addView(m_glcameraView,0);
        // Puts this GL surface in the media-overlay layer, so it draws above ordinary surface
        // views behind the window.
        m_glcameraView.setZOrderMediaOverlay(true);
	}
	
	public void _removeGlCameraView() {
		if (m_glcameraView != null) {
			mLayout.removeView(m_glcameraView);
			m_glcameraView.releaseCameraView();
		}
	}
	
	public void _setGlDisplayOriantation() {
		if (m_glcameraView != null) {
			m_glcameraView.setCameraDisplayOrientation();
		}
	}
	
	public void _CaptureScreen(){
		// Only raises a flag that the renderer reads on a later frame; the GL view must already
		// have been created.
		m_glcameraView.captureCamera();
	}
	
	public void saveBitmap(Bitmap bitmap)  {
		Log.e("ARP ","SAVE image"+bitmap);
		// A fixed file name in the storage root, so each save overwrites the previous image.
		String storageFolder=Environment.getExternalStorageDirectory()+"/screenshotarp.png";
		File imagePath = new File(storageFolder);
		FileOutputStream fos;
		try {
		    fos = new FileOutputStream(imagePath);
		    try {
		        // PNG is lossless, so the quality value of 100 has no effect.
		        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		        fos.flush();
		    } finally {
		        // Runs even when compress or flush throws, so the stream is always closed.
		        fos.close();
		    }
		} catch (FileNotFoundException e) {
		    // Failures are logged and not rethrown, so the caller cannot tell whether the file was
		    // written.
		    Log.e("GREC", e.getMessage(), e);
		} catch (IOException e) {
		    Log.e("GREC", e.getMessage(), e);
		}
	}
}
