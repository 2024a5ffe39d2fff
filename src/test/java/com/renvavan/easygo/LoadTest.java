/*
 * Checks the Lua bridge itself. A script run at start can call Java and store its boolean, each
 * Java function call gets its own arguments, and CoronaManager.thread with THREAD_UI runs a
 * Runnable on the main thread.
 */
package com.renvavan.easygo;

import android.os.Looper;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.renvavan.easygo.gps.GetGpsLocation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mainLuaGetsABooleanFromJava() throws Exception {
		// Robolectric builds the application class named in the manifest, so this checks that
		// CoronaApplication is the one in use.
		assertTrue(RuntimeEnvironment.getApplication() instanceof CoronaApplication);
		File script = folder.newFile("main.lua");
		// The script stores the result in a global so that a later Launcher.lua call can read its
		// type.
		Files.write(script.toPath(), "gps = myEnterFunc.checkGps()".getBytes());
		Launcher.start(script.getPath());
		assertEquals("boolean", Launcher.lua("return type(gps)"));
	}

	@Test
	public void eachCallSeesItsOwnArguments() {
		JNLuaFunc function = new GetGpsLocation("getGpsLocation");
		// A fresh LuaState, not the app's, so only this one function is registered in it.
		LuaState L = new LuaState();
		L.register("gps", new NamedJavaFunction[] {function});
		L.load(new ByteArrayInputStream("gps.getGpsLocation('first') gps.getGpsLocation('second')".getBytes()), "test");
		L.call(0, 0);
		// After two calls, argumentAt(0) must give the second call's argument, not one left from
		// the first.
		assertEquals("second", function.argumentAt(0));
	}

	@Test
	public void threadRunsARunnableOnTheUiThread() {
		Launcher.start(null);
		// An array, so the Runnable can report back from where it runs.
		final boolean[] onUiThread = {false};
		CoronaManager.getInstance().thread(CoronaManager.THREAD_UI, new Runnable() {
			@Override
			public void run() {
				onUiThread[0] = Looper.myLooper() == Looper.getMainLooper();
			}
		});
		// Runs what was posted to the main looper before the flag is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(onUiThread[0]);
	}
}
