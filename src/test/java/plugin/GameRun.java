package plugin;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaShell;
import com.naef.jnlua.LuaState;

/**
 * Runs game scripts through the engine stand-in's shell, as the game runs them.
 */
public final class GameRun {
    private GameRun() {
    }

    /**
     * Runs script with ads = require(module) and a listener that keeps each event's msg; returns the
     * kept messages in order, separated by spaces.
     */
    public static String events(String module, String script) {
        // events is a global, so the second chunk can read it from the same Lua state after the
        // run. No events give "", and two give, for example, "init_success banner_load_success".
        // The module name goes inside single quotes in the script.
        return CoronaShell.run("events = {} local function listener(event) events[#events + 1] = event.msg end "
                + "local ads = require('" + module + "') " + script)
                .getLuaState().getGlobals().load("return table.concat(events, ' ')").call().tojstring();
    }

    /**
     * After init, showBanner() puts a banner in the content frame and hideBanner() takes it out.
     */
    public static void assertShowBannerThenHideBanner(String module) {
        events(module, "ads.init(listener) ads.showBanner()");
        assertEquals(1, contentFrame().getChildCount());
        // This is a new run with a new activity, so the 0 is counted in this run's own frame.
        events(module, "ads.init(listener) ads.showBanner() ads.hideBanner()");
        assertEquals(0, contentFrame().getChildCount());
    }

    /**
     * showBanner() twice on the runtime's own thread, as the engine calls it, before the UI thread
     * runs what the first queued, leaves one banner in the content frame.
     */
    public static void assertShowBannerTwiceOffTheUiThreadLeavesOneBanner(String module) throws InterruptedException {
        final LuaState L = CoronaShell.run("require('" + module + "').init()").getLuaState();
        Thread runtimeThread = new Thread(() -> L.getGlobals().load("local ads = require('" + module + "') "
                + "ads.showBanner() ads.showBanner()").call());
        runtimeThread.start();
        // Joining before idling means both calls have queued their UI work before the main looper
        // runs any of it.
        runtimeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, contentFrame().getChildCount());
    }

    /**
     * The activity's content frame, where the banners go.
     */
    public static FrameLayout contentFrame() {
        return CoronaEnvironment.getCoronaActivity().findViewById(android.R.id.content);
    }
}
