/*
 * Checks the plugin.yodo1 module from the game's side. Each test runs a Lua script through
 * GameRun, which requires the module as ads and collects each event's msg. The test then compares
 * the collected messages, or the banners in the activity's content frame. newProcess runs before
 * each test and clears the static instances, so every script starts with nothing initialised or
 * loaded.
 */
package plugin.yodo1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static plugin.GameRun.contentFrame;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaShell;
import com.yodo1.mas.interstitial.Yodo1MasInterstitialAd;
import com.yodo1.mas.reward.Yodo1MasRewardAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import plugin.GameRun;

@RunWith(RobolectricTestRunner.class)
public class YodoTest {
    private static final String INIT = "ads.init(listener) ";

    /**
     * Each test starts as a new game process would: no plugin or ad SDK state left from another.
     */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        // Each of these classes keeps its single instance in a static INSTANCE field that outlives
        // a test; setting it to null drops what an earlier test left. If a class has no such
        // field, getDeclaredField throws and every test fails.
        for (Class<?> singleton : new Class<?>[]{Yodo.class, Yodo1MasInterstitialAd.class, Yodo1MasRewardAd.class}) {
            Field instance = singleton.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static String events(String script) {
        return GameRun.events("plugin.yodo1", script);
    }

    @Test
    public void requireRegistersEachFunctionUnderTheRequiredName() {
        // pairs gives no fixed order, so the names are sorted before they are joined. The assert
        // first checks that require stored the module in package.loaded.
        assertEquals("hideBanner hideBanner2 init showBanner showBanner2 showInterstitial showRewardVideo",
                events("assert(package.loaded['plugin.yodo1'] == ads) "
                        + "for name in pairs(ads) do events[#events + 1] = name end table.sort(events)"));
    }

    @Test
    public void initReportsSuccessAndPreloadsBothAds() {
        // The interstitial, asked for with preload false, closes at once, and the reward video,
        // asked for with preload true, reports ready. So init must have loaded both before these
        // calls.
        assertEquals("init_success InterstitialClose rewardReady", events(INIT
                + "ads.showInterstitial(listener, false, 'Inter') ads.showRewardVideo(listener, true, 'Reward')"));
    }

    @Test
    public void showBanner2PutsALoadedBannerAtTheBottomCentre() {
        assertEquals("init_success banner_load_success", events(INIT + "ads.showBanner2(listener, 'Banner', 24)"));
        assertEquals(1, contentFrame().getChildCount());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentFrame().getChildAt(0).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
    }

    @Test
    public void hideBanner2TakesTheBannerOffTheScreen() {
        events(INIT + "ads.showBanner2(listener, 'Banner', 24) ads.hideBanner2(listener)");
        assertEquals(0, contentFrame().getChildCount());
    }

    @Test
    public void showInterstitialRemovesTheBannerAndReportsTheClose() {
        assertEquals("init_success banner_load_success InterstitialClose", events(INIT
                + "ads.showBanner2(listener, 'Banner', 24) ads.showInterstitial(listener, false, 'Inter')"));
        assertEquals(0, contentFrame().getChildCount());
    }

    @Test
    public void showRewardVideoReportsTheFinishedVideoAndLoadsTheNext() {
        // Both shows report VideoFinish, so the next reward video was already loaded right after
        // the first one finished.
        assertEquals("init_success VideoFinish VideoFinish", events(INIT
                + "ads.showRewardVideo(listener, false, 'Reward') ads.showRewardVideo(listener, false, 'Reward')"));
    }

    @Test
    public void showBannerAndHideBannerNeedNoArguments() {
        GameRun.assertShowBannerThenHideBanner("plugin.yodo1");
    }

    @Test
    public void aBannerAskedForAgainBeforeTheFirstIsShownReplacesIt() throws InterruptedException {
        GameRun.assertShowBannerTwiceOffTheUiThreadLeavesOneBanner("plugin.yodo1");
    }

    /**
     * The shell calls onExiting before run returns, so reference 1 reading nil means the plugin
     * released the init listener on exit.
     */
    @Test
    public void exitReleasesTheInitListener() {
        // The init listener is the script's first reference.
        assertTrue(CoronaShell.run("require('plugin.yodo1').init(function() end)").getLuaState().getRef(1).isnil());
    }

    @Test
    public void aBannerAskedForBeforeInitIsDropped() {
        assertEquals("", events("ads.showBanner2(listener, 'Banner', 24)"));
        assertEquals(0, contentFrame().getChildCount());
    }

    @Test
    public void anAdAskedForWhenNoneIsLoadedIsReportedNotReady() {
        // Before init, both reward calls report not ready, with either preload value. After init,
        // the three interstitial calls give close, not ready, then close again.
        assertEquals("errRewardNotReady errRewardNotReady init_success InterstitialClose errInterstitialNotReady "
                + "InterstitialClose", events("ads.showRewardVideo(listener, false, 'Reward') "
                + "ads.showRewardVideo(listener, true, 'Reward') " + INIT
                + "for i = 1, 3 do ads.showInterstitial(listener, false, 'Inter') end"));
    }

    @Test
    public void aWrongArgumentRaisesALuaErrorThatPcallCatches() {
        // pcall returns false and the message, and select(2, ...) keeps the message. The first
        // call leaves out argument 3; the second passes a string as the preload boolean.
        assertEquals("bad argument #3 (string expected, got nil) bad argument #2 (boolean expected, got string)",
                events("events[1] = select(2, pcall(ads.showInterstitial, listener, false)) "
                        + "events[2] = select(2, pcall(ads.showRewardVideo, listener, 'yes', 'Reward'))"));
    }
}
