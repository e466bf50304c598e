/*
 * Starts the app the way the launcher does, through the package's launch intent. It waits in real
 * time for the splash to finish itself, then checks that the menu was started and builds. This
 * means back from the menu cannot return to the splash.
 */
package com.callevex.viewconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start: the launcher shows the splash and, after 2 s, the menu in its place. */
@RunWith(RobolectricTestRunner.class)
public class SpleshActivityTest {
	@Test
	public void launcherOpensTheMenuAfterTheSplash() throws Exception {
		// The launch intent is resolved from the manifest, so this also checks that the splash is
		// the launcher entry.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.callevex.viewconvert");
		assertEquals(Splesh_Activity.class.getName(), launch.getComponent().getClassName());
		Splesh_Activity splash = Robolectric.buildActivity(Splesh_Activity.class, launch).setup().get();
		// Polls up to 50 times at 100 ms, that is 5 s of wall time, which is well past the
		// splash's 2 s delay.
		for (int i = 0; i < 50 && !splash.isFinishing(); i++)
			Thread.sleep(100);
		assertTrue("back from the menu does not return to the splash", splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Start_Activity.class.getName(), next.getComponent().getClassName());
		// The menu is built from the very intent the splash sent, to show that the intent opens a
		// working menu.
		Start_Activity menu = Robolectric.buildActivity(Start_Activity.class, next).setup().get();
		assertEquals("Select Video", ((Button) menu.findViewById(R.id.btnSelectVideo)).getText());
	}
}
