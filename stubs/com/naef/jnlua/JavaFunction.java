// Stand-in for JNLua's JavaFunction (com.naef.jnlua, not served by a registry): a Java function that Lua can call.
package com.naef.jnlua;

public interface JavaFunction {
    /**
     * Called with the Lua call's arguments as the stack; returns how many values on top of the
     * stack are the call's results.
     */
    int invoke(LuaState L);
}
