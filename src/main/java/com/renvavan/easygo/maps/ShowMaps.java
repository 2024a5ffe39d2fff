/*
 * Lua-callable function that opens MapsActivity through an intent built by coronaIntent.
 */
package com.renvavan.easygo.maps;

import android.content.Context;
import android.content.Intent;

import com.renvavan.easygo.JNLuaFunc;
import com.naef.jnlua.LuaState;

public class ShowMaps extends JNLuaFunc {

	public ShowMaps(String inLua) {
		super(inLua);
	}

	@Override
	protected void call(LuaState lstate, Context context){
		Intent intent  = coronaIntent(MapsActivity.class);
		// NEW_TASK lets startActivity work when the given Context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
