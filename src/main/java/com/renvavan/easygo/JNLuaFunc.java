/*
 * Base class for Lua-callable functions. invoke copies the call's Lua arguments into a Java list,
 * then hands control to the subclass's call, which reads them through argumentAt. Nested Lua
 * tables become Hashtables through toTable and distinguishType, which recurse into each other.
 */
package com.renvavan.easygo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.Hashtable;
import java.util.Vector;

public abstract class JNLuaFunc implements NamedJavaFunction {
	/**
	 * Both are read when a subclass is constructed, so construction must happen after the Corona
	 * activity exists.
	 */
	Context context = CoronaEnvironment.getApplicationContext();
	CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
	String inLua = "";
	Vector<Object> arguments = new Vector<Object>();
	
	public JNLuaFunc(String inLua) {
		this.inLua = inLua;
	}
	@Override
	public final int invoke(LuaState lstate) {
		try {
			getArguments(lstate);
			call(lstate, context);
		}
		catch (Exception e) {
			Log.e("corona", e.getMessage());
			return 0;
		}
		// One result is reported whenever call returns normally, so call should leave exactly one
		// value on the Lua stack.
		return 1;
	}
	protected abstract void call (LuaState lstate, Context context);
	
	@Override
	public final String getName() {
		return this.inLua;
	}
	
	protected final Intent coronaIntent(Class<?> cls) {
		return new Intent(activity, cls);
	}
	
	
	Hashtable<String, Object> toTable(LuaState L, int index) {
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		L.pushNil();
		// The key pushed above the table moves a relative index one down.
		while(L.next(index < 0 ? index - 1 : index)){
			String key = null;
			switch(L.type(-2)){
			case STRING : 
				key = L.toString(-2);
				break;
			case NUMBER :
				// Numeric keys are read with toInteger, which leaves the key itself unchanged on
				// the stack as next requires.
				key = Integer.toString(L.toInteger(-2));
				break;
			}
			
			if( key != null ) {
				Object value = distinguishType(L, -1);
				
				if(value == null) value = "";
				data.put(key, value);
			}
			L.pop(1);
		}
		return data;
	}
	
	Object distinguishType(LuaState L, int index) {
		Object data = null;
		switch (L.type(index)) {
		case STRING :
			data = L.toString(index);
			break;
		case NUMBER :
			data = L.toNumber(index);
			break;
		case BOOLEAN :
			data = L.toBoolean(index);
			break;
		case TABLE :
			data = toTable(L, index);
			break;
		case FUNCTION :
			data = L.toJavaFunction(index);
			break;
		default:
			break;
		}
		
		return data;
	}
	
	// Collects this call's Lua arguments from index 1 upwards until the first missing one.
	void getArguments(LuaState L) {
		arguments.clear();
		int index = 1;
		do {
			if(L.isNone(index) == false) {
				arguments.add(distinguishType(L, index));
			}
			index++;
		}
		while(L.isNone(index - 1) == false);
		
	}
	
	protected final Object argumentAt(int index) {
		return arguments.elementAt(index);
	}
	
}
