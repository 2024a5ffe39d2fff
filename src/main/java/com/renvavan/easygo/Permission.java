/*
 * Lua function permission that starts the storage-permission check for the calling Lua state and
 * returns no values.
 */
package com.renvavan.easygo;

import android.content.Context;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;

public class Permission implements NamedJavaFunction {
	
	Context context = CoronaEnvironment.getApplicationContext();
	
	private  String[] luaToJava(LuaState L) {
		ArrayList<String> data = new ArrayList<String>();
		int index = 1;
		L.checkType(index, LuaType.TABLE);
		
		L.pushNil();
		while(L.next(index)){
			String key = null;
			switch(L.type(-2)){
			case STRING : 
				key = L.toString(-2);
				break;
			case NUMBER :
				key = Integer.toString(L.toInteger(-2));
				break;
			}
			
			if( key != null ) {
				String value = null;
				switch (L.type(-1)) {
				case STRING :
					value = L.toString(-1);
					break;
				case NUMBER :
					value = Double.toString(L.toNumber(-1));
					break;
				case BOOLEAN :
					value = Boolean.toString(L.toBoolean(-1));
					break;
				default:
					value = L.type(-1).displayText();
					break;
				}
				data.add(value);
			}
			L.pop(1);
		}
		
		return data.toArray(new String[data.size()]);
	}
	
	@Override
	public String getName() {
		
		return "permission";
	}

	@Override
	
	public int invoke(LuaState L) {
		
		try {
			// The handler keeps this Lua state; handleRun may show an alert, request the
			// permission or only log, depending on the current state.
			EasygoPermissionsHandler permissionsHandler = new EasygoPermissionsHandler(L);
			permissionsHandler.handleRun();
		} catch(Exception ex) {
			ex.printStackTrace();
			
		}
		// Zero results are reported whether the check ran or threw, so Lua never receives a value
		// from this call.
		return 0;
	}

}
