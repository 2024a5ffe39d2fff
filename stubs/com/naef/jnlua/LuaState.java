/*
 * Stand-in for JNLua's LuaState, which no registry serves. It keeps JNLua's stack interface and
 * hands the Lua work on to luaj: a Java function called from Lua sees its arguments at indexes
 * 1..n and returns the values it left on top (missing ones are nil).
 */
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.io.InputStream;
import java.util.ArrayList;

public class LuaState {
	private final Globals globals = JsePlatform.standardGlobals();
	private ArrayList<LuaValue> stack = new ArrayList<LuaValue>();

	// What Lua holds for a JavaFunction: each call gets a stack of its own.
	private class JavaCall extends VarArgFunction {
		final JavaFunction function;

		JavaCall(JavaFunction function) {
			this.function = function;
		}

		@Override
		public Varargs invoke(Varargs args) {
			ArrayList<LuaValue> callerStack = stack;
			stack = new ArrayList<LuaValue>();
			try {
				for (int i = 1; i <= args.narg(); i++) {
					stack.add(args.arg(i));
				}
				int count = function.invoke(LuaState.this);
				LuaValue[] results = new LuaValue[count];
				for (int i = 0; i < count; i++) {
					results[i] = value(i - count);
				}
				return LuaValue.varargsOf(results);
			} finally {
				stack = callerStack;
			}
		}
	}

	private int position(int index) {
		int position = index > 0 ? index - 1 : stack.size() + index;
		return position >= 0 && position < stack.size() ? position : -1;
	}

	private LuaValue value(int index) {
		int position = position(index);
		return position < 0 ? LuaValue.NIL : stack.get(position);
	}

	public boolean isNone(int index) {
		return position(index) < 0;
	}

	public LuaType type(int index) {
		return isNone(index) ? LuaType.NONE : LuaType.values()[value(index).type() + 1];
	}

	public void checkType(int index, LuaType type) {
		if (type(index) != type) {
			// A bad argument throws luaj's LuaError here, where JNLua throws its
			// LuaRuntimeException.
			throw new LuaError("bad argument #" + index + " (" + type.displayText() + " expected, got "
					+ type(index).displayText() + ")");
		}
	}

	public String checkString(int index) {
		if (!value(index).isstring()) {
			checkType(index, LuaType.STRING);
		}
		return value(index).tojstring();
	}

	public String toString(int index) {
		return value(index).isstring() ? value(index).tojstring() : null;
	}

	public int toInteger(int index) {
		return value(index).toint();
	}

	public double toNumber(int index) {
		return value(index).todouble();
	}

	public boolean toBoolean(int index) {
		return value(index).toboolean();
	}

	public JavaFunction toJavaFunction(int index) {
		return value(index) instanceof JavaCall ? ((JavaCall) value(index)).function : null;
	}

	public void pushBoolean(boolean b) {
		stack.add(LuaValue.valueOf(b));
	}

	public void pushNil() {
		stack.add(LuaValue.NIL);
	}

	public void pushJavaObject(Object object) {
		stack.add(CoerceJavaToLua.coerce(object));
	}

	public void pop(int count) {
		stack.subList(stack.size() - count, stack.size()).clear();
	}

	/**
	 * Pops a key and pushes the next key and value of the table at index; false at the end.
	 */
	public boolean next(int index) {
		Varargs next = value(index).next(value(-1));
		pop(1);
		if (next.arg1().isnil()) {
			return false;
		}
		stack.add(next.arg1());
		stack.add(next.arg(2));
		return true;
	}

	/**
	 * Makes a global table of the functions, under their names, and leaves it on the stack.
	 */
	public void register(String moduleName, NamedJavaFunction[] namedJavaFunctions) {
		LuaTable module = new LuaTable();
		for (NamedJavaFunction function : namedJavaFunctions) {
			module.set(function.getName(), new JavaCall(function));
		}
		globals.set(moduleName, module);
		stack.add(module);
	}

	/**
	 * Pushes the compiled chunk as a function.
	 */
	public void load(InputStream inputStream, String chunkname) {
		stack.add(globals.load(inputStream, chunkname, "bt", globals));
	}

	/**
	 * Calls the function below the argCount arguments on top, leaving returnCount results (all
	 * of them when negative).
	 */
	public void call(int argCount, int returnCount) {
		int base = stack.size() - argCount - 1;
		LuaValue function = stack.get(base);
		LuaValue[] args = stack.subList(base + 1, stack.size()).toArray(new LuaValue[argCount]);
		stack.subList(base, stack.size()).clear();
		// A Lua error during the call comes out as luaj's LuaError, not JNLua's
		// LuaRuntimeException.
		Varargs results = function.invoke(args);
		int count = returnCount < 0 ? results.narg() : returnCount;
		for (int i = 1; i <= count; i++) {
			stack.add(results.arg(i));
		}
	}
}
