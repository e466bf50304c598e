/*
 * Checks that OurApps fills its fields from a JSON object in a fixed order and stops at the first
 * key that is missing. Fields before the gap are set, and every field from the gap on stays null.
 */
package com.callevex.viewconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OurApps reads its fields from a JSON object, in order, up to the first missing key. */
@RunWith(RobolectricTestRunner.class)
public class OurAppsTest {
	@Test
	public void readsEachKeyUpToTheFirstMissingOne() throws Exception {
		OurApps app = new OurApps(new JSONObject(
				"{\"id\":\"7\",\"apps_name\":\"Cutter\",\"logo\":\"logo.png\",\"package_name\":\"com.example.cutter\"}"));
		assertEquals("7", app.getId());
		assertEquals("Cutter", app.getApps_name());
		assertEquals("logo.png", app.getLogo());
		assertEquals("com.example.cutter", app.getPackage_name());

		// This object lacks "logo", so reading stops there: package_name stays null even though
		// its key is present, while apps_name before the gap is still set.
		app = new OurApps(new JSONObject(
				"{\"id\":\"7\",\"apps_name\":\"Cutter\",\"package_name\":\"com.example.cutter\"}"));
		assertEquals("Cutter", app.getApps_name());
		assertNull(app.getLogo());
		assertNull(app.getPackage_name());
	}
}
