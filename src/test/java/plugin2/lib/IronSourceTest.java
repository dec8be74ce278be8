/*
 * Checks plugin2.lib from the game's side through GameRun: the events each script collects and the
 * banners left in the content frame.
 */
package plugin2.lib;

import static org.junit.Assert.assertEquals;
import static plugin.GameRun.contentFrame;

import android.view.Gravity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import plugin.GameRun;

@RunWith(RobolectricTestRunner.class)
public class IronSourceTest {
    private static final String INIT = "ads.init(listener) ";

    private static String events(String script) {
        return GameRun.events("plugin2.lib", script);
    }

    @Test
    public void requireAndInitReachIronSource() {
        assertEquals("init_success", events("assert(package.loaded['plugin2.lib'] == ads) " + INIT));
    }

    @Test
    public void showBanner2PutsTheBannerAtTheTopMovedDownByTheOffset() {
        assertEquals("init_success banner_load_success", events(INIT + "ads.showBanner2(listener, 'Banner', 50)"));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentFrame().getChildAt(0).getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        // The showBanner2 offset ends up unchanged as the top margin: 50 in, topMargin 50.
        assertEquals(50, params.topMargin);
    }

    @Test
    public void hideBanner2TakesTheBannerOffTheScreen() {
        // hideBanner2 is called without a listener, which it never reads anyway.
        events(INIT + "ads.showBanner2(listener, 'Banner', 50) ads.hideBanner2()");
        assertEquals(0, contentFrame().getChildCount());
    }

    @Test
    public void showBannerAndHideBannerNeedNoArguments() {
        GameRun.assertShowBannerThenHideBanner("plugin2.lib");
    }

    @Test
    public void aBannerAskedForAgainBeforeTheFirstIsShownReplacesIt() throws InterruptedException {
        GameRun.assertShowBannerTwiceOffTheUiThreadLeavesOneBanner("plugin2.lib");
    }

    @Test
    public void theNextInterstitialLoadsAfterOneCloses() {
        // A preload call reports interstitialReady, the show reports InterstitialClose, and the
        // next preload call reports ready again, so a new ad was loaded after the close.
        assertEquals("init_success interstitialReady InterstitialClose interstitialReady", events(INIT
                + "ads.showInterstitial(listener, true, 'Inter') ads.showInterstitial(listener, false, 'Inter') "
                + "ads.showInterstitial(listener, true, 'Inter')"));
    }

    @Test
    public void theNextRewardVideoLoadsAfterOneCloses() {
        // The same sequence for reward videos, with rewardReady and VideoFinish.
        assertEquals("init_success rewardReady VideoFinish rewardReady", events(INIT
                + "ads.showRewardVideo(listener, true, 'Reward') ads.showRewardVideo(listener, false, 'Reward') "
                + "ads.showRewardVideo(listener, true, 'Reward')"));
    }

    @Test
    public void aPreloadFlagThatIsNotABooleanRaisesALuaError() {
        // nil fails the boolean check on argument #2 before the placement is read.
        assertEquals("bad argument #2 (boolean expected, got nil)",
                events("events[1] = select(2, pcall(ads.showInterstitial, listener, nil, 'Inter'))"));
    }
}
