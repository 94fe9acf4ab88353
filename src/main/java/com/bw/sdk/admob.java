/*
 * Loads and shows interstitial and rewarded ads through the Google Mobile Ads SDK in response to
 * string commands from the engine, and reports the results back as ad events. init registers a
 * plugin listener that parses commands such as "admobLoadInter;<unitId>" and runs the matching
 * method of the shared instance on the UI thread. Each load drops the ad held before, stores the
 * new one when the SDK calls back, and emits Loaded or FailToLoad through ads.emit. The show
 * methods act only while an ad is held, and dismissal clears it, so the engine must load again
 * before the next show.
 */
package com.bw.sdk;

import com.bw.plugin.IPluginListener;
import com.bw.plugin.NativePlugin;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;

public class admob {

    /**
     * The test-device configuration is applied only when debug is true, and it is set before
     * initialize so it covers every later request; the empty completion callback means no event
     * reaches the engine when startup finishes.
     */
    void initAd() {
        if (debug) {
            RequestConfiguration configuration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(Arrays.asList("6D3A11CEFB364798C9FD66AC1613B0D3")).build();
            MobileAds.setRequestConfiguration(configuration);
        }

        MobileAds.initialize(NativePlugin.sActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * Loaded interstitial, or null when none is ready; written by the load callback and cleared on
     * dismissal, on failure or by a new load.
     */
    InterstitialAd interAd;

    /**
     * Only drops the reference; the ad object is not told anything.
     */
    void removeInter() {
        if (interAd != null) {
            interAd = null;
        }
    }

    public void loadInter(String id) {
        // Clearing first means showInter does nothing while the new request is in flight, instead
        // of showing the old ad.
        removeInter();
        // An empty id, as when the command had no second field, falls back to the built-in
        // interstitial unit id; a null id would throw here, but init always passes a string.
        if (id.isEmpty()) {
            id = "ca-app-pub-3940256099942544/1033173712";//插页
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(NativePlugin.sActivity, id, adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interAd = ad;
                // The content callback is attached before Loaded is emitted, so an engine that
                // shows the ad at once still receives Closed and Clicked.
                interAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        removeInter();
                        // With sdkType 2 this sends "@eAdsNative;2;1;3;;".
                        ads.emit(sdkType, ads.AdsType_Inter, ads.AdsEvent_Closed, "");
                    }

                    @Override
                    public void onAdClicked() {
                        ads.emit(sdkType, ads.AdsType_Inter, ads.AdsEvent_Clicked, "");
                    }
                });

                ads.emit(sdkType, ads.AdsType_Inter, ads.AdsEvent_Loaded, "");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                removeInter();
                // The error code goes in p and the SDK message in p2, so code 3 gives
                // "@eAdsNative;2;1;2;3;<message>".
                ads.emit(sdkType, ads.AdsType_Inter, ads.AdsEvent_FailToLoad, String.valueOf(adError.getCode()), adError.getMessage());
            }
        });
    }

    public void showInter() {
        // Without a loaded ad the call is ignored and no ShowFailed or other event is emitted.
        if (interAd != null) {
            interAd.show(NativePlugin.sActivity);
        }
    }

    /**
     * Created on the first getInstance call; the command handlers reach it only from the UI
     * thread.
     */
    static admob instance;

    public static admob getInstance() {
        if (instance == null)
            instance = new admob();
        return instance;
    }

    /**
     * Rewarded counterpart of interAd, set and cleared the same way.
     */
    private RewardedAd videoAd;

    void removeVideo() {
        if (videoAd != null) {
            videoAd = null;
        }
    }

    public void loadVideo(String id) {
        // Cleared first for the same reason as in loadInter, so showVideo cannot show the previous
        // ad during the new request.
        removeVideo();

        if (id.isEmpty()) {
            id = "ca-app-pub-3940256099942544/5224354917";//视频
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(NativePlugin.sActivity, id, adRequest, new RewardedAdLoadCallback() {

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                videoAd = rewardedAd;
                videoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        removeVideo();
                        ads.emit(sdkType, ads.AdsType_Video, ads.AdsEvent_Closed, "");
                    }

                    @Override
                    public void onAdClicked() {

                    }
                });

                ads.emit(sdkType, ads.AdsType_Video, ads.AdsEvent_Loaded, "");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                removeVideo();
                ads.emit(sdkType, ads.AdsType_Video, ads.AdsEvent_FailToLoad, String.valueOf(loadAdError.getCode()), loadAdError.getMessage());
            }
        });
    }

    public void showVideo() {
        if (videoAd != null) {
            // Rewarded is reported through this listener, apart from the Closed event that comes
            // from the content callback.
            videoAd.show(NativePlugin.sActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Reward type goes in p and the amount as text in p2, so a reward type "coins"
                    // with amount 10 gives "@eAdsNative;2;2;5;coins;10".
                    ads.emit(sdkType, ads.AdsType_Video, ads.AdsEvent_Rewarded, rewardItem.getType(), rewardItem.getAmount() + "");
                }
            });
        }
    }

    String TAG = "admob";
    /**
     * Every event from this class carries the Admob SDK type value 2.
     */
    int sdkType = ads.AdsSDKType_Admob;
    /**
     * Stays false unless changed, so initAd skips the test-device setup.
     */
    boolean debug = false;

    /**
     * Needs NativePlugin.sActivity to be a UnityPlayerActivity before any command arrives, since
     * each handler casts it; api.init calls this after setting sActivity.
     */
    static void init() {
        NativePlugin.listenToEngine(new IPluginListener() {
            @Override
            public void onMsg(final String text) {

                try {
                    // Commands are split on ';': arr[0] names the action and arr[1], when present,
                    // is the ad unit id. Unknown commands fall through the switch untouched,
                    // because every registered listener sees each message.
                    final String[] arr = text.split(";");
                    switch (arr[0]) {
                        case "admobInit":
                            ((UnityPlayerActivity)NativePlugin.sActivity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getInstance().initAd();
                                }
                            });
                            break;
                        case "admobLoadVideo":
                            ((UnityPlayerActivity)NativePlugin.sActivity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A missing id becomes "", which loadVideo replaces with its
                                    // fallback unit, so "admobLoadVideo" alone loads the fallback
                                    // ad.
                                    String code = arr.length > 1 ? arr[1] : "";
                                    getInstance().loadVideo(code);
                                }
                            });
                            break;
                        case "admobShowVideo":
                            ((UnityPlayerActivity)NativePlugin.sActivity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getInstance().showVideo();
                                }
                            });
                            break;
                        case "admobLoadInter":
                            ((UnityPlayerActivity)NativePlugin.sActivity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String code = arr.length > 1 ? arr[1] : "";
                                    getInstance().loadInter(code);
                                }
                            });
                            break;
                        case "admobShowInter":
                            ((UnityPlayerActivity)NativePlugin.sActivity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getInstance().showInter();
                                }
                            });
                            break;
                    }

                } catch (Exception e) {
                    // Only exceptions thrown while parsing or posting are caught here; one thrown
                    // later inside a posted Runnable happens on the UI thread, outside this try.
                    e.printStackTrace();
                }
            }
        });
    }
}
