/*
 * Application subclass whose startup launches the shared CoronaManager, which registers the
 * plugin's Lua runtime listener.
 */
package com.renvavan.easygo;

import android.app.Application;

public class CoronaApplication extends Application {

	@Override
	public void onCreate() {
		// Start the plugin's global manager.
		CoronaManager.getInstance().start();
	}
	
	@Override
	public void onLowMemory() {
	}

}
