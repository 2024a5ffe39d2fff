/*
 * Starts the app in Robolectric as Android would and runs Lua on its runtime for the tests. start
 * builds CoronaActivity with the script path as intent data. lua queues a task that loads and
 * calls a Lua chunk, then drains the main looper so the task has run before its string result is
 * read. run is also a test, so a script can be launched from the command line.
 */
package com.renvavan.easygo;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, CoronaActivity running the Lua script given by -Dmain.lua:
 * mvn -q test -Dtest=Launcher -Dmain.lua=example/main.lua
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	// Starts CoronaActivity with the Lua script at the path, or with none when it is null.
	public static ActivityController<CoronaActivity> start(String script) {
		// The stub CoronaActivity reads the script from the intent's data, so the path travels as
		// a file URI.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoronaActivity.class);
		if (script != null) {
			// Made absolute so that a relative -Dmain.lua path resolves against the working
			// folder.
			intent.setData(Uri.fromFile(new File(script).getAbsoluteFile()));
		}
		// setup takes the activity through create, start and resume, so the script has run by the
		// time this returns.
		return Robolectric.buildActivity(CoronaActivity.class, intent).setup();
	}

	// Runs Lua code on the app's runtime, as CoronaManager.thread sends it there, and returns the
	// string that the code returns.
	public static String lua(final String code) {
		// A one-element array lets the anonymous task hand its result out.
		final String[] result = new String[1];
		CoronaManager.getInstance().thread(CoronaManager.THREAD_RUNTIME, new CoronaRuntimeTask() {
			@Override
			public void executeUsing(CoronaRuntime runtime) {
				LuaState L = runtime.getLuaState();
				// load pushes the chunk as a function, and call(0, 1) replaces it with exactly one
				// result, nil when the chunk returns nothing.
				L.load(new ByteArrayInputStream(code.getBytes()), "test");
				L.call(0, 1);
				// Only strings come through: any other result gives null, so callers wrap values
				// in tostring.
				result[0] = L.toString(-1);
				// Popping the result leaves the runtime's stack as it was before the call.
				L.pop(1);
			}
		});
		// Runs the queued task now. Without this the result would still be null.
		shadowOf(Looper.getMainLooper()).idle();
		return result[0];
	}

	@Test
	public void run() {
		// destroy sends onExiting to the runtime listeners, so anything they started is torn down
		// at the end of the run.
		start(System.getProperty("main.lua", "example/main.lua")).destroy();
	}
}
