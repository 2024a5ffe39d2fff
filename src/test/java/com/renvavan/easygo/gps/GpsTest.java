/*
 * Checks GPSManager as Lua drives it through gpsManager. Each test starts with the GPS provider on
 * and no stored position. fix feeds simulated fixes, which the manager's own HandlerThread
 * receives, so that looper is drained before each Lua read. The tests cover taking the first fix,
 * rejecting a jump over 400 m, clearing on active() with both providers off, and removing
 * listeners on deactive and on app exit.
 */
package com.renvavan.easygo.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.ansca.corona.CoronaActivity;
import com.renvavan.easygo.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GpsTest {
	/**
	 * Lua's .. prints a whole double without decimals, so 127.0 reads as "127" in the expected
	 * strings.
	 */
	private static final String LOCATION = "local l = gpsManager.getGpsLocation() return l.lat .. ' ' .. l.lon";
	private ActivityController<CoronaActivity> controller;
	private ShadowLocationManager locations;

	// Starts the app with the GPS on and no position stored.
	@Before
	public void start() {
		controller = Launcher.start(null);
		locations = shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
		// active() runs while both providers are off, which clears any stored position (see
		// bothProvidersOffClearsTheStoredPositionOnActive). GPS comes on only afterwards, so later
		// fixes are taken.
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Launcher.lua("gpsManager.active()");
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	// A GPS fix a second after the last one, taken by the location thread.
	private void fix(double lat, double lon) {
		// Moving the clock a second ahead makes each fix newer than the one before.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		locations.simulateLocation(location);
		// The listener runs on GPSManager's handlerThread. Draining that looper handles the fix
		// before Lua reads the position.
		shadowOf(GPSManager.getInstance().handlerThread.getLooper()).idle();
	}

	@Test
	public void activeTakesTheFirstFixThenIgnoresJumpsOver400m() {
		fix(37.5, 127.0);
		// The first fix is taken as it is, and accuracy reads "gps" for a fix from the GPS
		// provider.
		assertEquals("37.5 127 gps", Launcher.lua(LOCATION + " .. ' ' .. l.accuracy"));
		// 0.003 degrees of latitude is about 333 m at about 111 km per degree, under 400 m, so the
		// new position is kept.
		fix(37.503, 127.0); // 333 m
		assertEquals("37.503 127", Launcher.lua(LOCATION));
		// 0.004 degrees from 37.503 is about 445 m, over 400 m, so the previous position stays.
		fix(37.507, 127.0); // 445 m
		assertEquals("37.503 127", Launcher.lua(LOCATION));
	}

	@Test
	public void bothProvidersOffClearsTheStoredPositionOnActive() {
		fix(37.5, 127.0);
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Launcher.lua("gpsManager.active()");
		// Once cleared, both coordinates read 0.
		assertEquals("0 0", Launcher.lua(LOCATION));
	}

	@Test
	public void deactiveStopsUpdates() {
		Launcher.lua("gpsManager.deactive()");
		// No listener left means location updates were removed.
		assertTrue(locations.getRequestLocationUpdateListeners().isEmpty());
	}

	@Test
	public void exitDestroysTheManager() throws InterruptedException {
		HandlerThread thread = GPSManager.getInstance().handlerThread;
		// Destroying the activity sends onExiting to the listeners, which must remove updates and
		// drop the manager's thread.
		controller.destroy();
		assertTrue(locations.getRequestLocationUpdateListeners().isEmpty());
		assertNull(GPSManager.getInstance().handlerThread);
		// The thread must stop within a second after the exit.
		thread.join(1000);
		assertFalse(thread.isAlive());
	}
}
