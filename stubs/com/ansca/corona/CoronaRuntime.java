/*
 * Stand-in for the Corona runtime's CoronaRuntime, which no registry serves: the runtime that owns
 * the app's Lua state.
 */
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaRuntime {
	private final LuaState luaState;

	CoronaRuntime(LuaState luaState) {
		this.luaState = luaState;
	}

	public LuaState getLuaState() {
		return luaState;
	}
}
