/*
 * Stand-in for the Corona runtime's CoronaActivity, which no registry serves. It plays the
 * runtime: on create it makes the CoronaRuntime, calls each listener's onLoaded, runs the Lua file
 * that the starting intent's data names, then calls onStarted; on destroy, onExiting. It hands the
 * answers to permission requests to the handler registered for them.
 */
package com.ansca.corona;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.ansca.corona.permissions.PermissionsSettings;
import com.naef.jnlua.LuaState;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class CoronaActivity extends Activity {

	public interface OnRequestPermissionsResultHandler {
		public void onHandleRequestPermissionsResult(CoronaActivity activity, int requestCode,
				String[] permissions, int[] grantResults);
	}

	private final CoronaRuntime runtime = new CoronaRuntime(new LuaState());
	private final HashMap<Integer, OnRequestPermissionsResultHandler> handlers =
			new HashMap<Integer, OnRequestPermissionsResultHandler>();
	private final HashMap<OnRequestPermissionsResultHandler, PermissionsSettings> settings =
			new HashMap<OnRequestPermissionsResultHandler, PermissionsSettings>();
	private int nextRequestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoronaEnvironment.coronaActivity = this;
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onLoaded(runtime);
		}
		// Corona runs the app's main.lua from its assets; this stub instead runs the file the
		// intent's data names, and no file when there is none.
		Uri script = getIntent().getData();
		if (script != null) {
			try (InputStream in = new FileInputStream(script.getPath())) {
				runtime.getLuaState().load(in, script.getLastPathSegment());
				runtime.getLuaState().call(0, 0);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onStarted(runtime);
		}
	}

	/**
	 * Corona also calls onSuspended and onResumed when the app pauses and resumes; this stub never
	 * does.
	 */
	@Override
	protected void onDestroy() {
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onExiting(runtime);
		}
		super.onDestroy();
	}

	public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
		return new CoronaRuntimeTaskDispatcher(runtime.getLuaState());
	}

	public int registerRequestPermissionsResultHandler(OnRequestPermissionsResultHandler handler,
			PermissionsSettings permissionsSettings) {
		handlers.put(nextRequestCode, handler);
		settings.put(handler, permissionsSettings);
		return nextRequestCode++;
	}

	public PermissionsSettings unregisterRequestPermissionsResultHandler(OnRequestPermissionsResultHandler handler) {
		handlers.values().remove(handler);
		return settings.remove(handler);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		OnRequestPermissionsResultHandler handler = handlers.get(requestCode);
		if (handler != null) {
			handler.onHandleRequestPermissionsResult(this, requestCode, permissions, grantResults);
		}
	}
}
