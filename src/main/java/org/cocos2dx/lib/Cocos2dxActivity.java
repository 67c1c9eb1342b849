/*
 * Starts the game. It makes a FrameLayout the content view, hands that layout to the camera
 * helper, loads the native library and then launches the storage permission gate, finishing only
 * when the gate reports exit.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The program's start: holds the layout the camera views go into, makes the helper the game's
 * native code drives, loads that native library and opens the storage permission gate.
 */
public class Cocos2dxActivity extends Activity {
	/**
	 * The request code onActivityResult matches, so only the gate's result can finish the
	 * activity.
	 */
	private static final int PERMISSION_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		setContentView(layout);
		// Made here, on the UI thread, so the helper's handler runs its tasks on it.
		new Cocos2dCameraHelper(this, layout);
		System.loadLibrary("game");
		startActivityForResult(new Intent(this, PermissionActivityCocos.class), PERMISSION_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gate gives 2 when the user taps exit, 1 when storage is granted.
		if (requestCode == PERMISSION_REQUEST && resultCode == 2) {
			finish();
		}
	}
}
