/*
 * Lua function checkGps that returns the GPS manager's status as one boolean, or no values if
 * reading the status throws.
 */
package com.renvavan.easygo;

import com.renvavan.easygo.gps.GPSManager;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class GetGpsState implements NamedJavaFunction {
	
		GPSManager gpsManager = GPSManager.getInstance();
		@Override
		public String getName() {
			return "checkGps";
		}

		@Override
		public int invoke(LuaState L) {
			try {
				//gps 활성화 여부 체크
				L.pushBoolean(gpsManager.getStatus());
				return 1;
			} catch(Exception ex) {
				ex.printStackTrace();
				return 0;
			}
	}
}
