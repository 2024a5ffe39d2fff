/*
 * Gives Lua one boolean saying whether the device has a connected network. invoke asks the
 * ConnectivityManager for the active network through a Context fetched when the object is built,
 * and Lua calls it under the name that getName returns.
 */
package com.renvavan.easygo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class GetNetworkState implements NamedJavaFunction {

		/**
		 * Fetched once, when the object is built, and reused by every call.
		 */
		Context context = CoronaEnvironment.getApplicationContext();
		@Override
		public String getName() {
			return "checkNetwork";
		}

		@Override
		public int invoke(LuaState L) {
			try {
				//네트워크 연결 여부 체크
				ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = manager.getActiveNetworkInfo();
				// The result is false both when there is no active network (null info) and when
				// one exists but is not connected.
				L.pushBoolean(info != null && info.isConnected());
				return 1;
			} catch(Exception ex) {
				ex.printStackTrace();
				// After a failure nothing is pushed and 0 is returned, so the Lua caller gets no
				// value instead of false.
				return 0;
			}
	}
}
