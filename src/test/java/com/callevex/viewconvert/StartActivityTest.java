/*
 * Walks the menu: each button must start its screen, and leaving that screen must start the menu
 * again. For Select_Video that happens through the system back action, and for MyVideo through its
 * own back button. Each screen is built from the intent the menu actually sent.
 */
package com.callevex.viewconvert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Menu: each button opens its screen, and that screen comes back to the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	@Test
	public void buttonsOpenTheirScreensWhichComeBack() {
		Start_Activity menu = Robolectric.buildActivity(Start_Activity.class).setup().get();

		menu.findViewById(R.id.btnSelectVideo).performClick();
		Intent select = shadowOf(menu).getNextStartedActivity();
		assertEquals(Select_Video.class.getName(), select.getComponent().getClassName());
		Activity selectVideo = Robolectric.buildActivity(Select_Video.class, select).setup().get();
		// Back on Select_Video is expected to start the menu explicitly, not only to finish.
		selectVideo.onBackPressed();
		assertEquals(Start_Activity.class.getName(),
				shadowOf(selectVideo).getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.btnMyAlbum).performClick();
		Intent album = shadowOf(menu).getNextStartedActivity();
		assertEquals(MyVideo.class.getName(), album.getComponent().getClassName());
		Activity myVideo = Robolectric.buildActivity(MyVideo.class, album).setup().get();
		// The album's own back button is expected to start the menu as well.
		myVideo.findViewById(R.id.btnBack).performClick();
		assertEquals(Start_Activity.class.getName(),
				shadowOf(myVideo).getNextStartedActivity().getComponent().getClassName());
	}
}
