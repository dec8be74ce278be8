// Stand-in for JNLua's LuaState (com.naef.jnlua, not served by a registry): hands the Lua work to LuaJ.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * A Lua state: LuaJ's globals, a registry of references, and the stack of the Java function that
 * Lua is calling. Indexes are those of the Lua C API: 1 is the bottom, -1 the top.
 */
public class LuaState {
    private final Globals globals = JsePlatform.standardGlobals();
    private final LuaTable registry = new LuaTable();
    private List<LuaValue> stack = new ArrayList<>();
    private int lastRef = 0;

    public Globals getGlobals() {
        return globals;
    }

    /**
     * The value at index, nil where the stack holds none.
     */
    public LuaValue get(int index) {
        int position = index > 0 ? index - 1 : stack.size() + index;
        return position >= 0 && position < stack.size() ? stack.get(position) : LuaValue.NIL;
    }

    public void push(LuaValue value) {
        stack.add(value);
    }

    public void pop(int count) {
        stack.subList(stack.size() - count, stack.size()).clear();
    }

    public String toString(int index) {
        LuaValue value = get(index);
        return value.isstring() ? value.tojstring() : null;
    }

    public void pushBoolean(boolean value) {
        push(LuaValue.valueOf(value));
    }

    public void pushString(String value) {
        push(LuaValue.valueOf(value));
    }

    /**
     * Pops the top value into the table at index under key.
     */
    public void setField(int index, String key) {
        get(index).set(key, get(-1));
        pop(1);
    }

    /**
     * Keeps a table of the functions as the module moduleName (package.loaded) and leaves it on the
     * stack.
     */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaTable module = new LuaTable();
        for (NamedJavaFunction function : functions) {
            module.set(function.getName(), function(function));
        }
        globals.get("package").get("loaded").set(moduleName, module);
        push(module);
    }

    /**
     * A Lua function that calls function with the call's arguments as its stack.
     */
    public LuaValue function(final JavaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                List<LuaValue> callerStack = stack;
                stack = new ArrayList<>();
                for (int i = 1; i <= args.narg(); i++) {
                    stack.add(args.arg(i));
                }
                try {
                    int count = function.invoke(LuaState.this);
                    LuaValue[] results = new LuaValue[count];
                    for (int i = 0; i < count; i++) {
                        results[i] = LuaState.this.get(i - count);
                    }
                    return LuaValue.varargsOf(results);
                } finally {
                    stack = callerStack;
                }
            }
        };
    }

    /**
     * Keeps the value at index in the registry and returns its reference.
     */
    public int ref(int index) {
        // References only grow, so an unref'd number is never handed out again, whereas luaL_ref
        // reuses freed ones.
        registry.set(++lastRef, get(index));
        return lastRef;
    }

    public LuaValue getRef(int ref) {
        return registry.get(ref);
    }

    public void unref(int ref) {
        registry.set(ref, LuaValue.NIL);
    }

    public String checkString(int index) {
        LuaValue value = get(index);
        if (!value.isstring()) {
            throw argumentError(index, "string", value);
        }
        return value.tojstring();
    }

    public int checkInteger(int index) {
        LuaValue value = get(index);
        if (!value.isnumber()) {
            throw argumentError(index, "number", value);
        }
        return value.checkint();
    }

    public boolean checkBoolean(int index) {
        LuaValue value = get(index);
        if (!value.isboolean()) {
            throw argumentError(index, "boolean", value);
        }
        return value.toboolean();
    }

    private static LuaError argumentError(int index, String expected, LuaValue value) {
        // This message names no function, whereas luaL_argerror's reads "bad argument #n to 'name'
        // (...)".
        return new LuaError("bad argument #" + index + " (" + expected + " expected, got " + value.typename() + ")");
    }
}
