/*
 * Robolectric tests of app start-up: a known device gets its profile stored and the background
 * service started, an unknown device stays unregistered, and a simulated database error sends the
 * app to the stop screen. Each test launches a Phone and waits on the GlobalController's
 * preferences or on the screen that should appear.
 */
package com.bradetia.AMDRT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.AMDRT.client.BgService;
import com.bradetia.AMDRT.client.screens.AppStopView;
import com.bradetia.AMDRT.client.screens.FScreenView;
import com.bradetia.DebugVars;
import com.bradetia.IMDRT.GlobalController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Phone;

/** Job 1: start-up. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Test
	public void knownDeviceGetsItsProfileAndTheFirstScreenOpens() {
		Phone phone = new Phone("seed-device-a");
		phone.launch();
		phone.waitFor(FScreenView.class, 30000);
		GlobalController GC = AppGlobal.getInstance().GC;
		// The profile arrives after the first screen opens, so the test waits for the registered
		// flag.
		phone.waitUntil(() -> GC.getPrfBoolean("USER_REGISTERED", false), 30000);

		assertTrue(GC.getDBHelper().dbService().isDBActive());
		assertEquals("Ann", GC.getPrfString("USER_FIRSTNAME", ""));
		assertEquals("Lee", GC.getPrfString("USER_LASTNAME", ""));
		assertEquals("12345", GC.getPrfString("USER_MDRTID", ""));
		assertEquals("2.1", GC.getPrfString("NEWEST_VERSION", ""));
		// The first service started by launch is the background service.
		assertTrue(phone.services.get(0) instanceof BgService);
	}

	@Test
	public void unknownDeviceStaysUnregistered() {
		Phone phone = new Phone("unknown-device");
		phone.launch();
		phone.waitFor(FScreenView.class, 30000);
		GlobalController GC = AppGlobal.getInstance().GC;
		// Both waits must pass, the profile request for this device and the stored newest version,
		// before the test checks that no profile was saved.
		phone.waitUntil(() -> Phone.server.requests().stream().anyMatch(r -> r.contains("Profile?device=unknown-device")), 30000);
		phone.waitUntil(() -> "2.1".equals(GC.getPrfString("NEWEST_VERSION", "")), 30000);

		assertEquals(false, GC.getPrfBoolean("USER_REGISTERED", false));
		assertEquals("", GC.getPrfString("USER_FIRSTNAME", ""));
	}

	@Test
	public void databaseThatCannotOpenStopsTheApp() {
		Phone phone = new Phone("seed-device-a");
		// The simulated database error is set before launch, so start-up ends on the stop screen
		// instead of the first screen.
		DebugVars.i().DEBUG = true;
		DebugVars.i().SIM_DB_ERR = true;
		phone.launch();
		phone.waitFor(AppStopView.class, 30000);
	}
}
