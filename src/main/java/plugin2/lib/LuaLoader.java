/*
 * Exposes the ad calls to Lua: invoke registers seven functions under the name require passed in.
 * Each function reads and checks its Lua arguments, then forwards them to the object that
 * IronSource.getInstance() returns. A listener in slot 1 becomes a registry reference through
 * listenerKey, so it can be called back later; without one, CoronaLua.REFNIL is passed instead.
 */
package plugin2.lib;

import com.ansca.corona.CoronaLua;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the Lua interface of the IronSource plugin, with the same Lua functions as
 * plugin.yodo1's.
 */
public class LuaLoader implements JavaFunction {
    /**
     * Passed to CoronaLua.isListener as the event name, so a table counts as a listener when it
     * holds a function under this key.
     */
    private static final String EVENT_NAME = "plugin2lib";

    /**
     * Called when this plugin is being loaded via the Lua require() function; returns the library.
     */
    @Override
    public int invoke(LuaState L) {
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new init(), new showBanner(), new showBanner2(), new showInterstitial(),
                new showRewardVideo(), new hideBanner(), new hideBanner2()};
        // Slot 1 holds the module name that require passed, so the table is registered under
        // whatever name the game required. Returning 1 makes the table that register leaves on the
        // stack the result of require.
        L.register(L.toString(1), luaFunctions);
        return 1;
    }

    /**
     * Slot 1 becomes a registry reference only when it holds a listener; otherwise the result is
     * REFNIL, so a missing, nil or non-listener first argument is not an error. Each call makes a
     * new reference.
     */
    private static int listenerKey(LuaState L) {
        return CoronaLua.isListener(L, 1, EVENT_NAME) ? CoronaLua.newRef(L, 1) : CoronaLua.REFNIL;
    }

    // [Lua] init([Listener listener])
    private class init implements NamedJavaFunction {
        @Override
        public String getName() {
            return "init";
        }

        @Override
        public int invoke(LuaState L) {
            IronSource.getInstance().init(listenerKey(L));
            L.pushBoolean(true);
            return 1;
        }
    }

    // [Lua] showBanner()
    private class showBanner implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showBanner";
        }

        @Override
        public int invoke(LuaState L) {
            IronSource.getInstance().showBanner(null, 0, CoronaLua.REFNIL);
            return 1;
        }
    }

    // [Lua] showBanner2(Listener listener, String placeId, int offset)
    private class showBanner2 implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showBanner2";
        }

        @Override
        public int invoke(LuaState L) {
            // Java evaluates these arguments left to right, so a bad placement or offset raises a
            // Lua error before listenerKey makes a reference for the listener.
            IronSource.getInstance().showBanner(L.checkString(2), L.checkInteger(3), listenerKey(L));
            return 1;
        }
    }

    // [Lua] showInterstitial(Listener listener, boolean preload, String placement)
    private class showInterstitial implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showInterstitial";
        }

        @Override
        public int invoke(LuaState L) {
            // Preload is checked before placement, so when both are wrong the error names argument
            // #2. Both checks run before listenerKey, so a failing call leaves no reference
            // behind.
            boolean preload = L.checkBoolean(2);
            String placement = L.checkString(3);
            IronSource.getInstance().showInterstitial(listenerKey(L), placement, preload);
            return 0;
        }
    }

    // [Lua] showRewardVideo(Listener listener, boolean preload, String placement)
    private class showRewardVideo implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showRewardVideo";
        }

        @Override
        public int invoke(LuaState L) {
            boolean preload = L.checkBoolean(2);
            String placement = L.checkString(3);
            // Takes the same Lua arguments as showInterstitial, but this IronSource method takes
            // them in the order preload, listener, placement.
            IronSource.getInstance().showRewardVideo(preload, listenerKey(L), placement);
            return 0;
        }
    }

    // [Lua] hideBanner()
    private class hideBanner implements NamedJavaFunction {
        @Override
        public String getName() {
            return "hideBanner";
        }

        @Override
        public int invoke(LuaState L) {
            IronSource.getInstance().destroyBanner(true);
            return 1;
        }
    }

    // [Lua] hideBanner2([Listener listener])
    private class hideBanner2 implements NamedJavaFunction {
        @Override
        public String getName() {
            return "hideBanner2";
        }

        @Override
        public int invoke(LuaState L) {
            // Takes the same action as hideBanner and never reads its optional listener argument.
            IronSource.getInstance().destroyBanner(true);
            return 1;
        }
    }
}
