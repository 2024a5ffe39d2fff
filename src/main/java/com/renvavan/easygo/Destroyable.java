/*
 * Contract for objects that CoronaManager releases by calling destroy when the Lua runtime exits.
 */
package com.renvavan.easygo;

public interface Destroyable {
	public void destroy();
}
