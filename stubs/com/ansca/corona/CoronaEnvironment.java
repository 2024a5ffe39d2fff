/*
 * Stand-in for the Corona runtime's CoronaEnvironment, which no registry serves: the runtime
 * listeners and the running CoronaActivity.
 */
package com.ansca.corona;

import android.content.Context;

import java.util.ArrayList;

public class CoronaEnvironment {
	static final ArrayList<CoronaRuntimeListener> listeners = new ArrayList<CoronaRuntimeListener>();
	static CoronaActivity coronaActivity;

	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		listeners.add(listener);
	}

	public static CoronaActivity getCoronaActivity() {
		return coronaActivity;
	}

	public static Context getApplicationContext() {
		return coronaActivity == null ? null : coronaActivity.getApplicationContext();
	}
}
