/*
 * Stand-in for JNLua's NamedJavaFunction, which no registry serves: a JavaFunction with the name
 * that Lua calls it by.
 */
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
	public String getName();
}
