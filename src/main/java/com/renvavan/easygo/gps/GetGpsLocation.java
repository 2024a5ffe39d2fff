/*
 * Lua-callable function that copies the shared position and its provider name out of the
 * GPSManager singleton, then pushes the copy to Lua.
 */
package com.renvavan.easygo.gps;

import android.content.Context;

import com.renvavan.easygo.JNLuaFunc;
import com.naef.jnlua.LuaState;

public class GetGpsLocation extends JNLuaFunc {

	private class LocationData{
		public LocationData(double dlat, double dlon, String ac){
			lat = dlat;
			lon = dlon;
			accuracy = ac;
		}
		public double lat, lon;
		public String accuracy;
	}

	public GetGpsLocation(String inLua) {
		super(inLua);
	}
	GPSManager gpsManager = GPSManager.getInstance();
	@Override
	protected void call(LuaState lstate, Context context){
		LocationData locdata;
		// Holding the manager's lock ensures lat, lon and the provider all come from the same
		// callback.
		synchronized (gpsManager) {
			locdata = new LocationData(gpsManager.lat, gpsManager.lon, gpsManager.getCurrentCriteria());
		}
		lstate.pushJavaObject(locdata);
	}
}
