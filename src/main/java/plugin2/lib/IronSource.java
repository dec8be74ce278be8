/*
 * Connects Corona Lua calls to the IronSource mediation SDK for banners, interstitials and
 * rewarded videos, and reports outcomes back to Lua as short string messages. A single shared
 * instance holds the current banner view, an initialization flag and a rewarded-completion flag.
 * init must complete before showBanner will build a banner, and the first interstitial and
 * rewarded loads start from the init callback. SDK work is posted to the Android UI thread, while
 * results go through dispatchEvent, which queues a task on the Corona runtime so the Lua listener
 * runs there. The show methods install a fresh SDK listener on each call, so later ad callbacks
 * reach the Lua listener of the most recent call.
 */
package plugin2.lib;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.naef.jnlua.LuaState;

public class IronSource {
    /**
     * Passed to CoronaLua.newEvent, so every Lua event table this class sends carries this value
     * as its name.
     */
    private static final String EVENT_NAME = "plugin2lib";
    /**
     * Created by the first getInstance call; every caller then shares this one object and
     * therefore its banner and flags.
     */
    private static IronSource INSTANCE;
    /**
     * The most recently created banner, or null once destroyBanner has removed it.
     */
    IronSourceBannerLayout bannerAdView;
    /**
     * Records whether the reward callback has fired for the rewarded video now showing; the close
     * callback reads it to decide whether to report an unfinished view.
     */
    boolean videoWatched = false;
    /**
     * Volatile so that a write made from the SDK init callback is visible to whichever thread
     * later calls showBanner.
     */
    private volatile boolean initCalled = false;

    private IronSource() {
    }

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static IronSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new IronSource();
        }
        return INSTANCE;
    }

    /**
     * Dispatches a Corona event to the Lua listener
     */
    public void dispatchEvent(final String adsMessage, final int _listener) {
        try {
            // The task is only queued here, so the Lua call happens later on the Corona runtime;
            // the message and listener reach it as captured finals.
            CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {


                @Override
                public void executeUsing(CoronaRuntime runtime) {
                    LuaState L = runtime.getLuaState();

                    // Pushes a new event table; setField(-2, ...) then stores the just-pushed
                    // string into that table, which sits one slot below it.
                    CoronaLua.newEvent(L, EVENT_NAME);
                    if (adsMessage != null) {
                        L.pushString(adsMessage);
                        L.setField(-2, "msg");
                    } else {
                        L.pushString("err");
                        L.setField(-2, "isError");
                    }

                    try {
                        // Calls the Lua function referenced by _listener with the event table;
                        // anything thrown there is printed and swallowed so the runtime task
                        // itself does not fail.
                        CoronaLua.dispatchEvent(L, _listener, 0);
                    } catch (Exception ignored) {
                        System.out.println("Dispatch Event ignored " + ignored.toString());
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while queuing, such as having no Corona activity, prints the exception
            // and drops the event.
            System.out.println("Dispatch Event err " + e.toString());
        }
    }


    /**
     * Starts SDK initialization on the UI thread for the interstitial, rewarded video and banner
     * units; the given listener receives init_success or init_fail.
     */
    void init(int listener) {
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    com.ironsource.mediationsdk.IronSource.init(CoronaEnvironment.getCoronaActivity(), "YOUR_IRONSOURCE_APP_KEY", new InitializationListener() {
                        @Override
                        public void onInitializationComplete() {
                            Log.d("iron", "this is on init complete");
                            // Set before the event, so showBanner refuses to create banners until
                            // this callback has run, and a banner asked for by the init listener is
                            // shown.
                            initCalled = true;
                            dispatchEvent("init_success", listener);
                            // Interstitial and rewarded loads are started only after
                            // initialization completes.
                            com.ironsource.mediationsdk.IronSource.loadInterstitial();
                            com.ironsource.mediationsdk.IronSource.loadRewardedVideo();
                        }
                    }, com.ironsource.mediationsdk.IronSource.AD_UNIT.INTERSTITIAL,
                            com.ironsource.mediationsdk.IronSource.AD_UNIT.REWARDED_VIDEO, com.ironsource.mediationsdk.IronSource.AD_UNIT.BANNER);
                    // Turns on adapter debug logging and runs the SDK integration check; both run
                    // right after init is requested, before the completion callback fires.
                    com.ironsource.mediationsdk.IronSource.setAdaptersDebug(true);
                    IntegrationHelper.validateIntegration(CoronaEnvironment.getCoronaActivity());
                } catch (Error e){
                    System.out.println("adsplugin init error");
                    dispatchEvent("init_fail", listener);
                }
            }
        });
    }

    /**
     * With onMainThread true the destroy is queued on the UI thread; with false it runs at once on
     * the calling thread, as the show runnables do since they already run on the UI thread.
     */
    public void destroyBanner(boolean onMainThread){
        if(onMainThread){
            // Capture the banner now so a banner created before the runnable executes is not destroyed instead
            final IronSourceBannerLayout banner = bannerAdView;
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d("adsplugin", "banner add destroyed");
                        if(banner != null){
                            com.ironsource.mediationsdk.IronSource.destroyBanner(banner);
                            // The field is cleared only if no newer banner was stored in the
                            // meantime, so a banner created by a following showBanner keeps its
                            // reference.
                            if(bannerAdView == banner)
                                bannerAdView = null;
                        }
                    }catch (Error e){

                    }
                }
            });
        } else if(bannerAdView != null){
            // A null field skips this branch, so calling destroyBanner(false) with no banner does
            // nothing.
            com.ironsource.mediationsdk.IronSource.destroyBanner(bannerAdView);
            bannerAdView = null;
        }
    }
    /**
     * Returns 1 both when init has not completed and after queuing a banner, so the return value
     * does not tell Lua whether a banner was made.
     */
    int showBanner(String placeId, int offset, int listener) {
        // Before init completes, no banner is created and no event is sent to the listener.
        if(!initCalled)
            return 1;
        // The old banner goes through the queued path, which captures it before the field is
        // overwritten on the next line, so the new banner is not the one destroyed.
        if(bannerAdView != null)
            destroyBanner(true);
        bannerAdView = com.ironsource.mediationsdk.IronSource.createBanner(CoronaEnvironment.getCoronaActivity(), ISBannerSize.BANNER);
        // This local copy lets the queued runnable check whether the banner is still the current
        // one when it finally runs.
        final IronSourceBannerLayout banner = bannerAdView;
        bannerAdView.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                // Makes the banner visible once loaded; this and the other banner events go to the
                // listener passed with this showBanner call.
                if(bannerAdView != null)
                bannerAdView.setVisibility(View.VISIBLE);
                dispatchEvent("banner_load_success", listener);
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                dispatchEvent("banner_load_failed", listener);
            }

            @Override
            public void onBannerAdClicked() {
                dispatchEvent("banner_clicked", listener);
            }

            @Override
            public void onBannerAdScreenPresented() {
                dispatchEvent("banner_open_success", listener);
            }

            @Override
            public void onBannerAdScreenDismissed() {
                dispatchEvent("banner_closed", listener);
            }

            @Override
            public void onBannerAdLeftApplication() {

            }
        });

        // A full-width, content-height frame pinned to the top centre; offset becomes the top
        // margin in pixels, so an offset of 100 places the banner 100 px below the top of the
        // content view.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.topMargin = offset;


        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try{
                    // Rechecked on the UI thread because a destroy or a newer banner queued in
                    // between may have cleared or replaced the field.
                    if(bannerAdView == banner) {
                        ((FrameLayout) CoronaEnvironment.getCoronaActivity().findViewById(android.R.id.content)).addView(bannerAdView, layoutParams);
                        // The view is attached to the content layout before loading, so the ad is
                        // already in the window when it arrives.
                        com.ironsource.mediationsdk.IronSource.loadBanner(bannerAdView, "YOUR_BANNER_PLACEMENT");

                    }
                }catch (Error e){
                    // Errors here are only printed; no event reaches Lua for this failure.
                    System.out.println("Error on show banner +++++++++++++++ ===== "+e);
                }
            }
        });
        return 1;
    }

    /**
     * With preload set this only reports readiness, otherwise it shows the ad if one is ready; the
     * listener installed here replaces any earlier one.
     */
    void showInterstitial(final int listener,final String placeId, final boolean preload) {
        com.ironsource.mediationsdk.IronSource.setInterstitialListener(new InterstitialListener() {
                                                              @Override
                                                              public void onInterstitialAdReady() {

                                                              }

                                                              @Override
                                                              public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

                                                              }

                                                              @Override
                                                              public void onInterstitialAdOpened() {

                                                              }

                                                              @Override
                                                              public void onInterstitialAdClosed() {
                                                                  // After a close, reports it and starts loading the
                                                                  // next interstitial so a later call can find one
                                                                  // ready.
                                                                  dispatchEvent("InterstitialClose", listener);
                                                                  com.ironsource.mediationsdk.IronSource.loadInterstitial();
                                                              }

                                                              @Override
                                                              public void onInterstitialAdShowSucceeded() {

                                                              }

                                                              @Override
                                                              public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                                                                  // A show failure is reported, but no reload is
                                                                  // started from this callback.
                                                                  dispatchEvent("errInterAdFail", listener);
                                                              }

                                                              @Override
                                                              public void onInterstitialAdClicked() {

                                                              }
                                                          }
        );
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try{
                    // Preload mode never shows anything: ready gives interstitialReady, while not
                    // ready starts a load and gives errInterstitialNotReady.
                    if(preload){
                        if (com.ironsource.mediationsdk.IronSource.isInterstitialReady()){
                            dispatchEvent("interstitialReady", listener);
                        }else{
                            com.ironsource.mediationsdk.IronSource.loadInterstitial();
                            dispatchEvent("errInterstitialNotReady", listener);
                        }

                    }else{
                        if (com.ironsource.mediationsdk.IronSource.isInterstitialReady()){
                            // The banner is destroyed at once on this UI-thread runnable before
                            // the full-screen ad shows, and nothing here recreates it afterwards.
                            destroyBanner(false);
                            // A null placeId shows the SDK's default placement instead of a named
                            // one.
                            if(placeId != null) {
                                Log.d("adsplugin", "interPlaceid=== " + placeId);
                                com.ironsource.mediationsdk.IronSource.showInterstitial(placeId);
                            }else{
                                com.ironsource.mediationsdk.IronSource.showInterstitial();
                            }

                        }else{
                            // Not ready reports the error first and then starts a load, so the
                            // caller can retry later.
                            dispatchEvent("errInterstitialNotReady", listener);
                            com.ironsource.mediationsdk.IronSource.loadInterstitial();
                        }

                    }
                }catch (Error e){
                    // Errors thrown by the SDK calls above become errTryCatchAd for the listener.
                    dispatchEvent("errTryCatchAd", listener);
                }
            }
        });


    }

    /**
     * Mirrors showInterstitial for rewarded video, with videoWatched tracking whether the reward
     * arrived before the ad closed.
     */
    void showRewardVideo(final boolean preload, final int listener, final String placeId) {
        com.ironsource.mediationsdk.IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                                                               @Override
                                                               public void onRewardedVideoAdOpened() {
                                                                   videoWatched = false;
                                                               }

                                                               @Override
                                                               public void onRewardedVideoAdClosed() {
                                                                   // Closing reports errDidntCompleteAd only if the
                                                                   // rewarded callback has not come yet; the SDK may call
                                                                   // it after this one. Opening resets the flag, so each
                                                                   // show starts unwatched.
                                                                   if(!videoWatched)
                                                                       dispatchEvent("errDidntCompleteAd", listener);
                                                                   // Reset here as well, so the next show starts
                                                                   // unwatched even if no open callback arrives.
                                                                   videoWatched = false;
                                                                   // Reloads after every close, watched or not, so
                                                                   // another video can become available.
                                                                   com.ironsource.mediationsdk.IronSource.loadRewardedVideo();
                                                               }

                                                               @Override
                                                               public void onRewardedVideoAvailabilityChanged(boolean b) {

                                                               }

                                                               @Override
                                                               public void onRewardedVideoAdStarted() {

                                                               }

                                                               @Override
                                                               public void onRewardedVideoAdEnded() {

                                                               }

                                                               @Override
                                                               public void onRewardedVideoAdRewarded(Placement placement) {
                                                                   // Set here and read on close; the reward is reported
                                                                   // here, whether the close callback came before or not.
                                                                   videoWatched = true;
                                                                   // VideoFinish is sent only from the reward callback,
                                                                   // so it is the single signal that a reward was
                                                                   // earned.
                                                                   dispatchEvent("VideoFinish", listener);
                                                               }

                                                               @Override
                                                               public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                                                                   // A failed show reports errVideoAdFail and clears
                                                                   // the flag; no reload is requested from this
                                                                   // callback.
                                                                   dispatchEvent("errVideoAdFail", listener);
                                                                   videoWatched = false;
                                                               }

                                                               @Override
                                                               public void onRewardedVideoAdClicked(Placement placement) {

                                                               }
                                                           }
        );
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try{
                    // Preload mode only checks availability: rewardReady if available, otherwise
                    // errRewardNotReady followed by a load.
                    if(preload){
                        if (com.ironsource.mediationsdk.IronSource.isRewardedVideoAvailable())
                            dispatchEvent("rewardReady", listener);
                        else{
                            dispatchEvent("errRewardNotReady", listener);
                            com.ironsource.mediationsdk.IronSource.loadRewardedVideo();
                        }
                    }else{
                        if (com.ironsource.mediationsdk.IronSource.isRewardedVideoAvailable()){

                            // As with interstitials, the banner is removed at once before the
                            // video shows and is not restored afterwards.
                            destroyBanner(false);
                            if(placeId != null)
                                com.ironsource.mediationsdk.IronSource.showRewardedVideo(placeId);
                            else
                                com.ironsource.mediationsdk.IronSource.showRewardedVideo();
                        }
                        else{
                            // Not available reports the error and then requests a load for a later
                            // attempt.
                            dispatchEvent("errRewardNotReady", listener);
                            com.ironsource.mediationsdk.IronSource.loadRewardedVideo();
                        }

                    }
                }catch (Error e){
                    // Errors become errTryCatchAd2, which tells this path apart from the
                    // interstitial path's errTryCatchAd.
                    dispatchEvent("errTryCatchAd2", listener);
                }
            }
        });
    }
}
