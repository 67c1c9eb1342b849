/*
 * Checks that starting the activity launches the permission gate and that only the gate's exit
 * result, 2, finishes the activity.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxActivityTest {
	@Test
	public void startOpensTheGateAndItsExitResultFinishes() {
		Cocos2dxActivity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		// The next intent started for a result is the gate launched in onCreate.
		ShadowActivity.IntentForResult gate = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PermissionActivityCocos.class.getName(), gate.intent.getComponent().getClassName());

		// Result 1, storage granted, must leave the activity running.
		shadowOf(activity).receiveResult(gate.intent, 1, null);
		assertFalse(activity.isFinishing());
		// Result 2, the user's exit, must finish it.
		shadowOf(activity).receiveResult(gate.intent, 2, null);
		assertTrue(activity.isFinishing());
	}
}
