/*
 * Lua-callable switch whose flag, fixed at construction, decides whether each call starts or stops
 * location updates on the GPSManager singleton.
 */
package com.renvavan.easygo.gps;

import android.content.Context;

import com.renvavan.easygo.JNLuaFunc;
import com.naef.jnlua.LuaState;

public class SetState extends JNLuaFunc {

	public SetState(String inLua, boolean state) {
		super(inLua);
		this.state = state;
	}

	GPSManager gpsManager = GPSManager.getInstance();
	private boolean state;
	@Override
	protected void call(LuaState lstate, Context context){
		if (state) {
			gpsManager.Start();
		} else {
			gpsManager.Stop();
		}
	}
}
