/*
 * Stand-in for JNLua's LuaType, which no registry serves: the Lua types, in the order of Lua's
 * type codes (NONE is -1).
 */
package com.naef.jnlua;

public enum LuaType {
	NONE, NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD;

	public String displayText() {
		return this == NONE ? "no value" : name().toLowerCase();
	}
}
