/*
 * Checks the storage permission gate, opened with the intent the main activity sends. The gate
 * asks for read and write storage with request code 1 and finishes with 1 when storage is granted
 * or was already granted. On denial it shows its settings and exit screen, and it ignores an empty
 * result and the back key.
 */
package org.cocos2dx.lib;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityCocosTest {
	private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

	/** Opens the gate with the intent the program's start sends. */
	private PermissionActivityCocos openGate() {
		Cocos2dxActivity main = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		Intent gate = shadowOf(main).getNextStartedActivityForResult().intent;
		// Building the gate from that intent gives it whatever the real start would pass.
		return Robolectric.buildActivity(PermissionActivityCocos.class, gate).setup().get();
	}

	@Test
	public void grantFinishesWithResultOne() {
		PermissionActivityCocos gate = openGate();
		ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertArrayEquals(STORAGE, request.requestedPermissions);
		// The screen stays hidden while the system dialog is open.
		assertEquals(View.INVISIBLE, gate.findViewById(R.id.mainLayout).getVisibility());

		gate.onRequestPermissionsResult(1, STORAGE, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
		assertTrue(gate.isFinishing());
		assertEquals(1, shadowOf(gate).getResultCode());
	}

	@Test
	public void storageAlreadyGrantedFinishesAtOnce() {
		// Granted before the gate opens, so it must not ask at all.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		PermissionActivityCocos gate = openGate();
		assertNull(shadowOf(gate).getLastRequestedPermission());
		assertTrue(gate.isFinishing());
		assertEquals(1, shadowOf(gate).getResultCode());
	}

	@Test
	public void denialShowsSettingsAndExit() {
		PermissionActivityCocos gate = openGate();
		gate.onRequestPermissionsResult(1, STORAGE, new int[] {PERMISSION_DENIED, PERMISSION_DENIED});
		assertEquals(View.VISIBLE, gate.findViewById(R.id.mainLayout).getVisibility());
		assertFalse(gate.isFinishing());

		gate.findViewById(R.id.btnSetting).performClick();
		Intent settings = shadowOf(gate).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// The settings button opens this app's details page, keyed by its package.
		assertEquals(Uri.fromParts("package", "org.cocos2dx.lib", null), settings.getData());

		gate.findViewById(R.id.btnExit).performClick();
		assertTrue(gate.isFinishing());
		// Result 2 is the result Cocos2dxActivity finishes on.
		assertEquals(2, shadowOf(gate).getResultCode());
	}

	@Test
	public void emptyResultsAndBackLeaveTheScreenAsItWas() {
		PermissionActivityCocos gate = openGate();
		// An empty result array, as when the request is interrupted, must neither finish the gate
		// nor show its screen.
		gate.onRequestPermissionsResult(1, STORAGE, new int[0]);
		// Back does not close the gate either.
		gate.onBackPressed();
		assertEquals(View.INVISIBLE, gate.findViewById(R.id.mainLayout).getVisibility());
		assertFalse(gate.isFinishing());
	}
}
