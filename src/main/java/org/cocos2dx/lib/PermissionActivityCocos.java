/*
 * Gates the app on read and write access to external storage and reports the outcome through the
 * activity result. Every onResume checks both permissions while requests are allowed, and finishes
 * with result 1 when both are already granted. If they are missing it requests them, and on denial
 * it shows a layout with an exit button (result 2) and a button that opens system settings.
 * onPause allows requests again, so coming back from settings triggers a fresh check.
 */
package org.cocos2dx.lib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PermissionActivityCocos extends Activity {
	private final int PERMISSION_ID = 1;
    private RelativeLayout mainLayout;
    private View decorView;
    private ImageView btnExit    = null;
    private ImageView btnSetting = null;
    
    /**
     * Cleared on denial, so a following onResume leaves the explanation visible instead of asking
     * again at once.
     */
    private boolean     bCanRequestPermission   = true;
    private boolean     bIsFirstTimeLaunch      = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        Log.d("PermissionActivity","Permissionactivity on create");
        bIsFirstTimeLaunch  = true;
        setContentView(R.layout.marshmallow_permission_screen);
        
        mainLayout = findViewById(R.id.mainLayout);
        btnExit    = findViewById(R.id.btnExit);
        btnSetting = findViewById(R.id.btnSetting);
        btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result 2 marks an exit by the user, while 1 marks granted permissions.
				setResult(2);
				finish();
			}
		});
        btnSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openAppSettingsScreen();
			}
		});
        // Stays hidden until a denial makes it visible.
        mainLayout.setVisibility(View.INVISIBLE);
    }
    
    @SuppressLint("NewApi")
    @Override
	protected void onResume() 
    {
		super.onResume();
		decorView = this.getWindow().getDecorView();
		// Immersive sticky mode and these flags exist only from KitKat onward.
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT)
		{
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN 
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
					|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			decorView.setOnSystemUiVisibilityChangeListener
			(new View.OnSystemUiVisibilityChangeListener() 
			{
				
				@Override
				public void onSystemUiVisibilityChange(int visibility) 
				{
					// Both branches apply the same immersive flags, so any bars the system reveals
					// are hidden again.
					if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN)==0)
					{
						decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_FULLSCREEN 
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
								|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
					}
					else
					{
						decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_FULLSCREEN 
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
								|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
					}
				}
			});
		}
		 Log.d("PermissionActivity","Permissionactivity on resume "+bCanRequestPermission);
		if(bCanRequestPermission)
	    {
			mainLayout.setVisibility(View.INVISIBLE);
	    	checkAndRequestCriticalPermissions();
	    }
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		bCanRequestPermission = true;
	}
    
    @Override
    public void onBackPressed()
    {
    	// Back key is ignored on this screen
    }
    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		switch(requestCode)
		{
		case PERMISSION_ID:
		{
			Log.d("MAinActivity","Mainactivity permission length "+permissions.length);
			// An empty result array, which happens when the request is interrupted, changes
			// nothing.
			if(grantResults.length>0)
			{
				for(int i=0;i<permissions.length;i++)
				{
					// Only the first permission, READ, decides the outcome. For example, with READ
					// granted and WRITE denied, the activity still finishes with result 1.
					switch (i) {
					case 0:
					{
						if(grantResults[i]==PackageManager.PERMISSION_GRANTED)
						{
							Log.d("MAinActivity","Mainactivity permission granted "+permissions[i]);
							setResult(1);
							finish();
						}
						else
						{
							Log.d("MAinActivity","Mainactivity permission denied "+permissions[i]);
							bCanRequestPermission = false;
							mainLayout.setVisibility(View.VISIBLE);
						}
						
					}
						break;

					default:
						break;
					}
				}
			}
		}
			break;

		default:
			break;
		}
	}
    private void openAppSettingsScreen()
    {
    	// Opens this package's app-details screen, where the user can grant the permissions by
    	// hand.
    	Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.fromParts("package", this.getPackageName(),null));
		startActivity(intent);
    }
    private void checkAndRequestCriticalPermissions()
    {
    	Log.d("PermissionActivity","Permissionactivity cocos checkRequestPermission");
    	// The non-short-circuit | evaluates both checks; a request is made if either permission is
    	// missing.
    	if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED|ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED)
    	{
    		 Log.d("PermissionActivity","Permissionactivity checkRequestPermission request mic and read write");
    		ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_ID);
    	}
    	else
    	{
    		 Log.d("PermissionActivity","Permissionactivity cocos checkRequestPermission read write granted");
    		 // Both are already granted, so no dialog is shown and the activity finishes at once
    		 // with result 1.
    		 setResult(1);
			finish();
    	}
    }
}
