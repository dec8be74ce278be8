// Stand-in for the Corona engine's CoronaLua (com.ansca.corona): listener references and events.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

public final class CoronaLua {
    public static final int REFNIL = -1;

    private CoronaLua() {
    }

    /**
     * True for a function, or for a table holding a function under eventName.
     */
    public static boolean isListener(LuaState L, int index, String eventName) {
        LuaValue value = L.get(index);
        return value.isfunction() || value.istable() && value.get(eventName).isfunction();
    }

    public static int newRef(LuaState L, int index) {
        return L.ref(index);
    }

    public static void deleteRef(LuaState L, int ref) {
        L.unref(ref);
    }

    /**
     * Pushes an event table named eventName.
     */
    public static void newEvent(LuaState L, String eventName) {
        LuaTable event = new LuaTable();
        event.set("name", eventName);
        L.push(event);
    }

    /**
     * Pops the event on top of the stack and calls the referenced listener with it, a function as
     * f(event), a table as t[event.name](t, event); every caller here discards its results.
     */
    public static void dispatchEvent(LuaState L, int ref, int nresults) {
        // nresults is ignored here, whereas Corona leaves that many of the listener's results on
        // the stack.
        LuaValue event = L.get(-1);
        L.pop(1);
        LuaValue listener = L.getRef(ref);
        if (listener.isfunction()) {
            listener.call(event);
        } else if (listener.istable()) {
            listener.get(event.get("name")).call(listener, event);
        }
    }
}
