/*
 * Wraps the ad SDK for the Lua side: LuaLoader's functions call into one lazily created instance,
 * which configures and starts the SDK, shows banners, interstitials and reward videos, and reports
 * each outcome back as a Lua event. Work that touches the SDK or views is posted to the UI thread,
 * while every event goes through dispatchEvent onto the Corona runtime thread. The instance shares
 * three pieces of state across threads: initCalled gates banners until init succeeds, bannerAdView
 * holds the single current banner, and videoWatched links a reward being earned to the later
 * close. Interstitials and reward videos are shown only when the SDK reports one loaded; otherwise
 * an error event is sent instead.
 */
package plugin.yodo1;

import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;
import com.yodo1.mas.Yodo1Mas;
import com.yodo1.mas.banner.Yodo1MasBannerAdListener;
import com.yodo1.mas.banner.Yodo1MasBannerAdSize;
import com.yodo1.mas.banner.Yodo1MasBannerAdView;
import com.yodo1.mas.error.Yodo1MasError;
import com.yodo1.mas.helper.model.Yodo1MasAdBuildConfig;
import com.yodo1.mas.interstitial.Yodo1MasInterstitialAd;
import com.yodo1.mas.interstitial.Yodo1MasInterstitialAdListener;
import com.yodo1.mas.reward.Yodo1MasRewardAd;
import com.yodo1.mas.reward.Yodo1MasRewardAdListener;

public class Yodo {

    /**
     * Same event name that LuaLoader checks listeners against, so the listeners it accepted
     * recognise these events.
     */
    private static final String EVENT_NAME = "plugin2lib";
    /**
     * Created on the first getInstance() call and kept for the rest of the process.
     */
    private static Yodo INSTANCE;
    /**
     * Volatile because it is written in the SDK's init callback and read in showBanner on the Lua
     * caller's thread, so the write must be visible there.
     */
    private volatile boolean initCalled = false;

    /**
     * The one banner currently owned, or null; showBanner replaces it and destroyBanner clears it
     * only while it is still the same view.
     */
    private Yodo1MasBannerAdView bannerAdView;
    /**
     * Set only by onRewardAdEarned and read and reset in onRewardAdClosed; separate from
     * LuaLoader's field of the same name.
     */
    boolean videoWatched = false;

    private Yodo() {
    }

    /**
     * Returns the shared instance, building it on first use; every Lua function in LuaLoader
     * reaches the SDK through this.
     */
    public static Yodo getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Yodo();
        }
        return INSTANCE;
    }

    /**
     * Sends one event to the Lua listener behind the given registry ref; all SDK outcomes in this
     * class are reported this way.
     */
    public void dispatchEvent(final String adsMessage, final int listener) {
        try {
            // The task runs later on the Corona runtime thread, the only place the Lua state is
            // touched, so SDK callbacks on any thread can call this.
            CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
                public void executeUsing(CoronaRuntime runtime) {
                    LuaState L = runtime.getLuaState();
                    CoronaLua.newEvent(L, EVENT_NAME);
                    // A message becomes the event's msg field; null instead sets isError to "err",
                    // leaving msg unset.
                    if (adsMessage != null) {
                        L.pushString(adsMessage);
                        L.setField(-2, "msg");
                    } else {
                        L.pushString("err");
                        L.setField(-2, "isError");
                    }
                    // Zero results are expected from the listener; a Lua error raised there is
                    // printed and dropped rather than thrown back into the SDK callback.
                    try {
                        CoronaLua.dispatchEvent(L, listener, 0);
                    } catch (Exception ignored) {
                        System.out.println("Dispatch Event ignored " + ignored.toString());
                    }
                }
            });
        } catch (Exception err) {
            // Also catches a NullPointerException when no Corona activity exists, so an event is
            // simply lost instead of crashing the caller.
            System.out.println("Dispatch Event err " + err.toString());
        }
    }

    /**
     * Starts the SDK on the UI thread and returns at once; the result arrives later as
     * init_success or init_fail on the given listener.
     */
    void init(int listener) {

        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The build config is set on the SDK before init is called, so the privacy
                    // dialog and legal links apply to this initialization.
                    Yodo1MasAdBuildConfig config = new Yodo1MasAdBuildConfig.Builder()
                            .enableUserPrivacyDialog(true)
                            .userAgreementUrl("https://legal.example/privacy-policy/terms_of_use.txt")
                            .privacyPolicyUrl("https://legal.example/privacy-policy/privacy_policy.txt")
                            .build();
                    // Setting the initialization configuration to mas prior to initialization
                    Yodo1Mas.getInstance().setAdBuildConfig(config);
                    Yodo1Mas.getInstance().init(CoronaEnvironment.getCoronaActivity(), "YOUR_MAS_APP_KEY", new Yodo1Mas.InitListener() {
                        @Override
                        public void onMasInitSuccessful() {
                            // showBanner returns early until this is set, so any banner requested
                            // before init succeeds is dropped silently. Set before the event, so a
                            // banner asked for by the init listener is shown.
                            Yodo.this.initCalled = true;
                            Yodo.this.dispatchEvent("init_success", listener);

                            Log.d("yodo1", "initSuccess");
                            // Both full-screen ad types start loading right after init, so
                            // isLoaded() can already be true at the first show request.
                            Yodo1MasInterstitialAd.getInstance().loadAd(CoronaEnvironment.getCoronaActivity());
                            Yodo1MasRewardAd.getInstance().loadAd(CoronaEnvironment.getCoronaActivity());

                        }

                        @Override
                        public void onMasInitFailed(Yodo1MasError error) {
                            Log.d("yodo1", "initFailed");
                            System.out.println(error);
                            // initCalled stays false here, so every later showBanner call returns
                            // without creating a banner.
                            Yodo.this.dispatchEvent("init_fail", listener);
                        }
                    });
                } catch (Error err) {
                    // Only Errors are caught; an Exception thrown inside this block would still
                    // propagate on the UI thread.
                    System.out.println("yodo init error");
                }

            }
        });

    }

    /**
     * With isThread true the destroy is posted to the UI thread; with false it runs inline, which
     * the interstitial and reward tasks use since they already run on the UI thread.
     */
    public void destroyBanner(boolean isThread) {
        if (isThread) {
            // Capture the current banner now, so a banner created before the UI thread runs is not destroyed instead
            final Yodo1MasBannerAdView oldBanner = bannerAdView;
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d("yodo1", "banner add destroyed");
                        if (oldBanner != null) {
                            oldBanner.destroy();
                            // Only clears the field if no newer banner was stored in the meantime.
                            // Example: showBanner twice queues A's load, destroy of A, then B's
                            // load; A's load skips because the field is B, the destroy removes A
                            // and leaves B in place, and B then loads.
                            if (bannerAdView == oldBanner) {
                                bannerAdView = null;
                            }
                        }
                    } catch (Error err) {
                    }
                }
            });
        } else {
            // Inline path: destroys and forgets the current banner immediately, before a
            // full-screen ad is shown over it.
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
        }
    }

    /**
     * Returns 1 whether or not a banner was started; the outcome only reaches Lua through banner
     * events on the given listener.
     */
    int showBanner(String placeId, int statusBarHeight, int listener) {
        Log.d("yodo1", "showBanner=== " + placeId);
        if (!this.initCalled) {
            return 1;
        }
        // An existing banner is queued for destruction before the field is overwritten, so at most
        // one banner stays attached.
        if (bannerAdView != null) {
            destroyBanner(true);
        }
        // The banner sizes to its content and sits at the bottom centre of the activity's content
        // frame, with no bottom margin.
        final FrameLayout.LayoutParams adFrameParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        adFrameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        adFrameParams.bottomMargin = 0;
        bannerAdView = new Yodo1MasBannerAdView(CoronaEnvironment.getApplicationContext());
        // Local copy that the UI task compares against the field, to tell whether this request is
        // still the newest.
        final Yodo1MasBannerAdView banner = bannerAdView;
        bannerAdView.setAdSize(Yodo1MasBannerAdSize.Banner);
        // Each banner keeps the listener ref passed with its own request, so its events go to the
        // Lua listener of the call that created it.
        bannerAdView.setAdListener(new Yodo1MasBannerAdListener() {
            @Override
            public void onBannerAdLoaded(Yodo1MasBannerAdView ad) {
                Log.d("yodo1", "onBannerAdLoaded");
                Log.d("yodo1", "banner visiblity 222");
                Yodo.this.dispatchEvent("banner_load_success", listener);
            }

            @Override
            public void onBannerAdFailedToLoad(Yodo1MasBannerAdView ad, Yodo1MasError error) {
                Log.d("yodo1", "onBannerAdFailedToLoad");
                System.out.println(error);
                Yodo.this.dispatchEvent("banner_load_failed", listener);
            }

            @Override
            public void onBannerAdOpened(Yodo1MasBannerAdView ad) {
                Log.d("yodo1", "onBannerAdOpened");
                Yodo.this.dispatchEvent("banner_open_success", listener);
            }

            @Override
            public void onBannerAdFailedToOpen(Yodo1MasBannerAdView ad, Yodo1MasError error) {
                Log.d("yodo1", "onBannerAdFailedToOpen");
                Yodo.this.dispatchEvent("banner_open_fail", listener);
            }

            @Override
            public void onBannerAdClosed(Yodo1MasBannerAdView ad) {

                Log.d("yodo1", "onBannerAdClosed");
                Yodo.this.dispatchEvent("banner_closed", listener);
            }


        });


        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked again on the UI thread, because a hide or a newer banner queued
                    // before this task could have cleared or replaced the field.
                    if (bannerAdView == banner) {
                        // A null placement leaves the placement unset; showBanner() from LuaLoader
                        // always passes null here.
                        if (placeId != null) {
                            bannerAdView.setAdPlacement(placeId);
                        }
                        bannerAdView.loadAd();
                        // The view is attached after loadAd() is called, so it is in the layout
                        // when onBannerAdLoaded fires.
                        FrameLayout adFrame = CoronaEnvironment.getCoronaActivity()
                                .findViewById(android.R.id.content);
                        adFrame.addView(bannerAdView, adFrameParams);
                    }

                } catch (Error err) {
                    System.out.println("Error on show banner +++++++++++++++ ===== " + err);
                }

            }
        });
        return 1;
    }

    /**
     * The load flag is accepted but not read; the task below always tries to show, or to load when
     * nothing is ready.
     */
    void showInterstitial(int listener, String placeId, boolean load) {
        Log.d("yodo1", "showInterstitial=== " + placeId);
        // The SDK's interstitial object is shared, so each call replaces the previous listener and
        // later events go to the latest caller's Lua listener.
        Yodo1MasInterstitialAd.getInstance().setAdListener(new Yodo1MasInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoaded(Yodo1MasInterstitialAd ad) {
                System.out.println("On intersitial onInterstitialAdLoaded ------------------------  ");
            }

            @Override
            public void onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd ad, Yodo1MasError error) {
                System.out.println("On intersitial onInterstitialAdFailedToLoad ------------------------  ");
            }

            @Override
            public void onInterstitialAdOpened(Yodo1MasInterstitialAd ad) {
                System.out.println("On intersitial onInterstitialAdOpened ------------------------  ");
            }

            @Override
            public void onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd ad, Yodo1MasError error) {
                Yodo.this.dispatchEvent("errInterAdFail", listener);
                System.out.println("On intersitial onInterstitialShowFailed ------------------------  ");
                System.out.println(error);
            }

            @Override
            public void onInterstitialAdClosed(Yodo1MasInterstitialAd ad) {
                System.out.println("On intersitial onInterstitialAdClosed ------------------------  ");
                Yodo.this.dispatchEvent("InterstitialClose", listener);
            }
        });
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Yodo1MasInterstitialAd.getInstance().isLoaded()) {
                        // Runs on the UI thread already, so the banner is removed inline before
                        // the full-screen ad appears.
                        Yodo.this.destroyBanner(false);
                        // A null placement falls back to a fixed placement name instead of
                        // failing.
                        if (placeId != null) {
                            Log.d("yodo1", "interPlaceid=== " + placeId);
                            Yodo1MasInterstitialAd.getInstance().showAd(CoronaEnvironment.getCoronaActivity(), placeId);
                        } else {
                            Log.d("yodo1", "interPlaceid=== NOT GOT " + placeId);
                            Yodo1MasInterstitialAd.getInstance().showAd(CoronaEnvironment.getCoronaActivity(), "ad_unknownId");
                        }
                    } else {
                        // Starts a load so a retry can succeed, and tells Lua at once that nothing
                        // was shown.
                        Yodo1MasInterstitialAd.getInstance().loadAd(CoronaEnvironment.getCoronaActivity());
                        Yodo.this.dispatchEvent("errInterstitialNotReady", listener);
                    }

                } catch (Error err) {
                    System.out.println("Error on showInterstitial +++++++++++++++ ===== " + err);
                    // Errors thrown while showing or loading are reported as their own event, so
                    // the script gets an answer in every branch.
                    Yodo.this.dispatchEvent("errTryCatchAd", listener);
                }
            }
        });
    }

    /**
     * With load true this only asks whether a reward video is ready; with load false it shows one
     * if loaded.
     */
    void showRewardVideo(boolean load, int listener, String placeId) {
        Log.d("yodo1", "showRewardVideo=== " + placeId);

        // Replaces any earlier reward listener on the shared SDK object, so outcomes go to the
        // listener of the latest call.
        Yodo1MasRewardAd.getInstance().setAdListener(new Yodo1MasRewardAdListener() {
            @Override
            public void onRewardAdLoaded(Yodo1MasRewardAd ad) {
                System.out.println("On reward onRewardAdLoaded ------------------------  ");
            }

            @Override
            public void onRewardAdFailedToLoad(Yodo1MasRewardAd ad, Yodo1MasError error) {
                System.out.println("On reward onRewardAdFailedToLoad ------------------------  ");
            }

            @Override
            public void onRewardAdOpened(Yodo1MasRewardAd ad) {
                System.out.println("On reward onRewardAdOpened ------------------------  ");
            }

            @Override
            public void onRewardAdFailedToOpen(Yodo1MasRewardAd ad, Yodo1MasError error) {
                Yodo.this.dispatchEvent("errVideoAdFail", listener);
                System.out.println("On reward onRewardAdFailedToOpen ------------------------  ");
                System.out.println(error);
                // Cleared so a failed open cannot carry an earlier reward into the next close.
                Yodo.this.videoWatched = false;
            }

            @Override
            public void onRewardAdClosed(Yodo1MasRewardAd ad) {
                System.out.println("On reward onAdClosed ------------------------  ");
                // VideoFinish is sent only if onRewardAdEarned ran before this close; closing
                // first gives errDidntCompleteAd. The flag is reset either way, so each show
                // starts unearned.
                if (Yodo.this.videoWatched) {
                    Yodo.this.dispatchEvent("VideoFinish", listener);
                } else {
                    Yodo.this.dispatchEvent("errDidntCompleteAd", listener);
                }
                Yodo.this.videoWatched = false;
                // Loads the next reward ad, so a later request can find one ready.
                Yodo1MasRewardAd.getInstance().loadAd(CoronaEnvironment.getCoronaActivity());

            }

            @Override
            public void onRewardAdEarned(Yodo1MasRewardAd ad) {
                Yodo.this.videoWatched = true;
                System.out.println("On reward onAdvertRewardEarned ------------------------  ");
            }
        });

        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Query mode: reports rewardReady or errRewardNotReady and shows nothing, so
                    // the script can check before offering a reward.
                    if (load) {
                        boolean isReady = Yodo1MasRewardAd.getInstance().isLoaded();
                        if (isReady) {
                            System.out.println("Is Rewarded video is available" + isReady);
                            Yodo.this.dispatchEvent("rewardReady", listener);
                        } else {
                            Yodo.this.dispatchEvent("errRewardNotReady", listener);
                        }
                    } else {
                        if (Yodo1MasRewardAd.getInstance().isLoaded()) {
                            // Show mode: the banner is destroyed inline first, then a null
                            // placement falls back to a fixed name.
                            Yodo.this.destroyBanner(false);
                            if (placeId != null) {
                                Log.d("yodo1", "videoPlaceId=== " + placeId);
                                Yodo1MasRewardAd.getInstance().showAd(CoronaEnvironment.getCoronaActivity(), placeId);
                            } else {
                                Log.d("yodo1", "videoPlaceId=== NOT AVAILABLE" + placeId);
                                Yodo1MasRewardAd.getInstance().showAd(CoronaEnvironment.getCoronaActivity(), "ad_unknownRewardId");
                            }
                        } else {
                            Yodo.this.dispatchEvent("errRewardNotReady", listener);
                        }
                    }
                } catch (Error err) {

                    // An Error from the SDK in either mode is turned into an event, so the Lua
                    // side is not left waiting.
                    Yodo.this.dispatchEvent("errTryCatchAd2", listener);
                }
            }
        });
    }
}
