/*
 * Stand-in for JNLua's JavaFunction, which no registry serves: a Java function that Lua can call.
 */
package com.naef.jnlua;

public interface JavaFunction {
	/**
	 * Runs with the Lua arguments at indexes 1..n and returns how many values it left on top.
	 */
	public int invoke(LuaState L);
}
