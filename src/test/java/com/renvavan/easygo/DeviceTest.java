/*
 * Checks the Lua functions the app exposes against the Android state they read or change. Each
 * test starts CoronaActivity with no script and runs a line of Lua through Launcher.lua. It then
 * inspects Robolectric shadows: location providers, the active network, permission requests, files
 * moved to the public Downloads folder, and the activity started for maps.
 */
package com.renvavan.easygo;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.renvavan.easygo.maps.MapsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private CoronaActivity activity;

	@Before
	public void start() {
		// No script runs, so the Lua globals used below come only from what is set up on the
		// runtime's load and start events.
		activity = Launcher.start(null).get();
	}

	@Test
	public void checkGpsIsTrueWithEitherProviderOn() {
		ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		// GPS stays off while the network provider is on, so the first check proves that either
		// provider alone makes checkGps true.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Launcher.lua returns only strings, because toString gives null for a boolean, so each
		// check wraps the result in tostring.
		assertEquals("true", Launcher.lua("return tostring(myEnterFunc.checkGps())"));
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		assertEquals("false", Launcher.lua("return tostring(myEnterFunc.checkGps())"));
	}

	@Test
	public void checkNetworkFollowsTheActiveNetwork() {
		// This first check relies on Robolectric's starting active network being connected.
		assertEquals("true", Launcher.lua("return tostring(myEnterFunc.checkNetwork())"));
		// A Wi-Fi network in the DISCONNECTED state becomes the active one, so the result must
		// turn false even though a network exists.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertEquals("false", Launcher.lua("return tostring(myEnterFunc.checkNetwork())"));
	}

	@Test
	public void permissionIsAskedForAndTheGrantReachesTheHandler() {
		Launcher.lua("myEnterFunc.permission()");
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// The request must ask for exactly this one permission.
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

		// The grant is recorded before the answer is delivered, so a later checkSelfPermission
		// sees it as granted.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The request code comes from the request, so the answer reaches the handler registered
		// under that code.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED});
		// The handler's task now waits for the runtime.
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void saveVoucherMovesFilesIntoDownloads() throws Exception {
		File first = new File(app.getFilesDir(), "voucher1.png");
		File second = new File(app.getFilesDir(), "voucher2.png");
		Files.write(first.toPath(), "1".getBytes());
		Files.write(second.toPath(), "2".getBytes());
		// Another file system than the app's, as app storage is on a device.
		File third = File.createTempFile("voucher", ".png", new File("/dev/shm"));
		Files.write(third.toPath(), "3".getBytes());
		// The third path does not exist, and the fourth file must still be moved, so a missing
		// file is skipped without stopping the rest.
		Launcher.lua("myEnterFunc.saveVoucher({'" + first + "', '" + second + "', '/missing/voucher3.png', '" + third + "'})");

		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// The content "2" shows that the right bytes arrived, not just an empty file with the
		// name.
		assertEquals("2", new String(Files.readAllBytes(new File(downloads, "voucher2.png").toPath())));
		assertTrue(new File(downloads, "voucher1.png").exists());
		// The source must be gone, so the file is moved, not copied.
		assertFalse(first.exists());
		assertFalse(new File(downloads, "voucher3.png").exists());
		// The temp file keeps its generated name in Downloads.
		assertEquals("3", new String(Files.readAllBytes(new File(downloads, third.getName()).toPath())));
		assertFalse(third.exists());
	}

	@Test
	public void showMapsOpensTheMaps() {
		Launcher.lua("googleMaps.showMaps()");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MapsActivity.class.getName(), started.getComponent().getClassName());
		// A non-null resolve means the manifest declares MapsActivity, so the same intent would
		// start on a device.
		assertNotNull(app.getPackageManager().resolveActivity(started, 0));
	}
}
