package plugin.yodo1;

import android.util.Log;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the Lua interface for the Corona plugin.
 * <p>
 * Only one instance of this class will be created by Corona for the lifetime of the application.
 * This instance will be re-used for every new Corona activity that gets created.
 */
@SuppressWarnings("WeakerAccess")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {

    /**
     * Lua registry reference to init()'s listener, released in onExiting(); REFNIL while nothing
     * is held. Only this field is released there, while the refs made by the other Lua functions
     * below are passed to Yodo and not kept here.
     */
    private int fListener = CoronaLua.REFNIL;
    /**
     * Nothing shown ever assigns or reads it; luaCallBack() dispatches to fListener, the listener
     * given to init().
     */
    private int bListener = CoronaLua.REFNIL;
    private int ilistener = CoronaLua.REFNIL;
    /**
     * The name Lua listeners are checked against in isListener() and the name of the events built
     * for them, so that callbacks reach the script.
     */
    private static final String EVENT_NAME = "plugin2lib";
    private static String message;
    FrameLayout bannerBackground;
    boolean videoWatched = false;
    private boolean initCalled = false;
    /**
     * Creates a new Lua interface to this plugin.
     */
    @SuppressWarnings("unused")
    public LuaLoader() {
        // Set up this plugin to listen for Corona runtime events to be received by methods
        // onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
        CoronaEnvironment.addRuntimeListener(this);
    }

    /**
     * Called when this plugin is being loaded via the Lua require() function.
     * <p>
     * Warning! This method is not called on the main UI thread.
     *
     * @param L Reference to the Lua state that the require() function was called from.
     * @return Returns the number of values that the require() function will return.
     * <p>
     * Expected to return 1, the library that the require() function is loading.
     */
    @Override
    public int invoke(LuaState L) {
        // Register this plugin into Lua with the following functions.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new init(), new showBanner(), new showBanner2(), new showInterstitial(),
                new showRewardVideo(), new hideBanner(), new hideBanner2()};
        // Argument 1 of require() is the module name, so the library table is registered under
        // whatever name the script required.
        String libName = L.toString(1);
        // register() leaves the library table on the stack, which is the single value the return
        // count of 1 below hands back to require().
        L.register(libName, luaFunctions);

        // Returning 1 indicates that the Lua require() function will return the above Lua library.
        return 1;
    }

    @SuppressWarnings("unused")
    @Override
    public void onLoaded(CoronaRuntime runtime) {
    }

    @SuppressWarnings("unused")
    @Override
    public void onStarted(CoronaRuntime runtime) {

    }

    @SuppressWarnings("unused")
    @Override
    public void onSuspended(CoronaRuntime runtime) {

    }

    @SuppressWarnings("unused")
    @Override
    public void onResumed(CoronaRuntime runtime) {

    }

    @SuppressWarnings("unused")
    @Override
    public void onExiting(final CoronaRuntime runtime) {
        // Remove the Lua listener reference.
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        // Reset after deletion so a later onExiting() does not delete the same registry slot
        // twice.
        fListener = CoronaLua.REFNIL;
    }

    // [Lua] init([Listener listener])
    private class init implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "init";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values back to Lua.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            // Stays REFNIL when argument 1 is not a listener; events dispatched to REFNIL are then
            // not delivered to any Lua function.
            int listenerKey = CoronaLua.REFNIL;
            if (CoronaLua.isListener(L, 1, EVENT_NAME)) {
                // The reference keeps the Lua function alive after this call returns, because init
                // success or failure is reported asynchronously.
                listenerKey = CoronaLua.newRef(L, 1);
                fListener = listenerKey;
            }
            try {
                // Only Error is caught here, so an Exception thrown by init() still propagates
                // back to Lua.
                Yodo.getInstance().init(listenerKey);
            } catch (Error err) {

            }

            // True only means the request was queued on the UI thread; the outcome arrives later
            // as an "init_success" or "init_fail" event.
            L.pushBoolean(true);
            return 1;
        }
    }

    private class showBanner implements NamedJavaFunction {

        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "showBanner";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values back to Lua.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            Yodo.getInstance().showBanner(null, 0, CoronaLua.REFNIL);
            // Returns 1 without pushing anything, so the Lua caller receives whatever value
            // already sits on top of the stack.
            return 1;
        }
    }

    // [Lua] showBanner2(Listener listener, String placeId, int statusBarHeight)
    private class showBanner2 implements NamedJavaFunction {

        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "showBanner2";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values back to Lua.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {

            // checkString and checkInteger raise a Lua error on a missing or wrong-typed argument,
            // before the listener ref below is created.
            String placeId = L.checkString(2);
            int statusBarHeight = L.checkInteger(3);
            int listenerKey = CoronaLua.REFNIL;
            // A listener is optional; without one, banner events are still dispatched but with the
            // REFNIL key.
            if (CoronaLua.isListener(L, 1, EVENT_NAME)) {
                listenerKey = CoronaLua.newRef(L, 1);
            }
            // Not wrapped in try/catch, unlike the other calls, so an Error thrown by showBanner
            // reaches Lua.
            Yodo.getInstance().showBanner(placeId, statusBarHeight, listenerKey);
            return 1;
        }
    }

    private class showInterstitial implements NamedJavaFunction {

        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "showInterstitial";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values back to Lua.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            // The boolean comes from argument 2 and is checked before argument 1 is inspected, so
            // a bad second argument fails before any ref is made.
            boolean load = L.checkBoolean(2);
            // Argument 3 is required; a missing placement raises a Lua error, before any ref is
            // made, even though Yodo has a fallback for null.
            String interPlacement = L.checkString(3);
            int listenerKey = CoronaLua.REFNIL;
            if (CoronaLua.isListener(L, 1, EVENT_NAME)) {
                listenerKey = CoronaLua.newRef(L, 1);
            }

            try {
                Yodo.getInstance().showInterstitial(listenerKey, interPlacement, load);
            } catch (Error err) {

            }
            // Returns 0 values, so the Lua call yields nothing; results come only through listener
            // events.
            return 0;
        }
    }

    private class showRewardVideo implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "showRewardVideo";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values back to Lua.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            System.out.println("On reward invoke ------------------------  ");
            boolean load = L.checkBoolean(2);
            // This flag belongs to LuaLoader, not to the Yodo flag that decides between
            // "VideoFinish" and "errDidntCompleteAd".
            videoWatched = false;
            // checkString(3) is evaluated here as well, so a missing argument 3 fails at this
            // line, before any ref is made.
            System.out.println("On reward invoke ------------------------  " + L.checkString(3));
            // Argument 3 is read a second time with the same result, because the stack has not
            // changed since the previous read.
            String videoPlacementId = L.checkString(3);
            int listenerKey = CoronaLua.REFNIL;
            if (CoronaLua.isListener(L, 1, EVENT_NAME)) {
                listenerKey = CoronaLua.newRef(L, 1);
            }
            try {
                // Argument order differs from showInterstitial: the load flag comes first, then
                // the listener, then the placement.
                Yodo.getInstance().showRewardVideo(load, listenerKey, videoPlacementId);
            } catch (Error err) {
            }

            return 0;
        }

    }

    // [Lua] hideBanner()
    private class hideBanner implements NamedJavaFunction {

        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "hideBanner";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values back to Lua.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            Yodo.getInstance().destroyBanner(true);
            // Returns 1 with nothing pushed, so the caller sees whatever value is on top of the
            // stack.
            return 1;
        }
    }

    // [Lua] hideBanner2([Listener listener])
    private class hideBanner2 implements NamedJavaFunction {

        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "hideBanner2";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values back to Lua.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {

            int listenerKey = CoronaLua.REFNIL;
            if (CoronaLua.isListener(L, 1, EVENT_NAME)) {
                // The listener ref is taken but never passed on, so no event is delivered for a
                // hide; it is released below.
                listenerKey = CoronaLua.newRef(L, 1);
            }
            try {
                // true makes destruction run on the UI thread, since this function is called off
                // the main thread.
                Yodo.getInstance().destroyBanner(true);
            } catch (Error err) {

            }
            CoronaLua.deleteRef(L, listenerKey);

            // Returns 1 with no value pushed for this call.
            return 1;
        }
    }

    /**
     * Queues the event onto the Corona runtime thread, because the Lua state may only be touched
     * from there.
     */
    public void dispatchEvent(final String adsMessage, final int listener) {
        try {
            CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
                public void executeUsing(CoronaRuntime runtime) {
                    LuaState L = runtime.getLuaState();
                    CoronaLua.newEvent(L, EVENT_NAME);
                    if (adsMessage != null) {
                        L.pushString(adsMessage);
                        // Index -2 is the event table created by newEvent, sitting below the
                        // pushed string.
                        L.setField(-2, "msg");
                    } else {
                        L.pushString("err");
                        // A null message turns into an isError field instead of a msg field, so
                        // listeners must check for both.
                        L.setField(-2, "isError");
                    }
                    try {
                        // Third argument 0 means the listener's return value is discarded.
                        CoronaLua.dispatchEvent(L, listener, 0);
                    } catch (Exception ignored) {
                        System.out.println("Dispatch Event ignored " + ignored.toString());
                    }
                }
            });
        } catch (Exception err) {
            System.out.println("Dispatch Event err " + err.toString());
        }
    }

    public void luaCallBack(final String msgToSend) {
        // Unlike dispatchEvent, this is not guarded, so a null activity or a dispatcher failure
        // propagates to the caller.
        CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                LuaState L = runtime.getLuaState();
                CoronaLua.newEvent(L, EVENT_NAME);
                if (msgToSend != null) {
                    Log.d("Call MSG ", "Callback message");
                    L.pushString(msgToSend);
                    L.setField(-2, "msg");
                } else {
                    Log.d("Eroor ", "came in else part");
                    L.pushString("err");
                    L.setField(-2, "isError");
                }
                try {
                    CoronaLua.dispatchEvent(L, fListener, 0);
                } catch (Exception ignored) {
                }
            }

        });


    }

}
