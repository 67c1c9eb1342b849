/*
 * A GLES 2.0 surface view renders continuously through its own renderer, and its public methods
 * pass camera show, release, orientation and capture requests on to that renderer. onMeasure sizes
 * and places the view using a scale factor fetched from native code. The camera is released when
 * the surface is destroyed as well as on an explicit release.
 */
package org.cocos2dx.lib;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.View;

class Cocos2dxGlCameraView extends GLSurfaceView{
	Cocos2dxGlCameraRanderer mRenderer;
	Cocos2dxActivity m_context = null;
	public float m_screen_wdth;
	float scalefactX = 1.0f;
	float scalefactY = 1.0f;
	
    Cocos2dxGlCameraView(Cocos2dxActivity context) {
        super(context);
        m_screen_wdth = 1.0f;
        m_context = context;
        setEGLContextClientVersion(2);
        // 8 bits for each RGBA channel, a 16-bit depth buffer and no stencil, matching the
        // RGBA_8888 holder format.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        mRenderer = new Cocos2dxGlCameraRanderer(this);
        this.setEGLContextClientVersion(2);
        // The context version has to be set before setRenderer, which also starts the GL thread.
        setRenderer(mRenderer);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }
    
    public void showCameraView() {
        mRenderer.showCameraView();
    }
    
    public void releaseCameraView() 
    {
    	mRenderer.close();
    }
    
    public void setCameraDisplayOrientation(){
        mRenderer.setCameraDisplayOrientation();
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) 
    {
    	super.surfaceCreated(holder);
    }
        
    // Fixed-size square view, centred vertically and shifted right of centre
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec){
    	
    	int width = View.MeasureSpec.getSize(widthMeasureSpec);
    	// Height is used only to centre the view vertically, not to size it.
    	int height = View.MeasureSpec.getSize(heightMeasureSpec);
    	m_screen_wdth = width;
    	float scaleFact = getScaleFact();
    	// Both sides use viewWidth. For example, with scale 2 and a 1080 px width the view
    	// is 174 px square, x = (1080 - 174)/2 + 62 = 515, and y = (height - 158.5)/2.
    	float viewWidth =348.0f/scaleFact;
		float viewHeight = 317.0f/scaleFact;
 	    this.setMeasuredDimension((int)viewWidth,(int)viewWidth);
 	    this.setY((height - viewHeight)/2.0f);
 	    this.setX((width -viewWidth)/2.0f + 124/scaleFact);
    }   
    
    /**
     * Both are implemented in a native library, which has to be loaded before the first layout
     * pass.
     */
    public native static float getScaleFact();
    public native static String getFileStoragePath();
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) 
    {
    	super.surfaceDestroyed(holder);
    	// The camera is released whenever the surface goes away, including when the view is
    	// removed from its layout.
    	releaseCameraView();
    }
    
    public void captureCamera() {
        // Written on the caller's thread and read by the renderer on the GL thread, so the capture
        // happens on a later frame.
        mRenderer.isSaveCameraImage = true;
       
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
    	super.surfaceChanged(holder, format, w, h);
	}
}
