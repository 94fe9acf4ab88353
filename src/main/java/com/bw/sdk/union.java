/*
 * Connects Unity engine messages to the openadsdk ad library: init registers a NativePlugin
 * listener that parses each message and runs the matching method of the singleton on the
 * activity's UI thread. initAd starts the SDK and stores the TTAdNative factory, so it must run
 * before loadInter or loadVideo. Each load keeps at most one loaded full-screen or reward ad in a
 * field, and the matching show call plays it and clears the field so a later load can request
 * again. Load, failure, close, reward and click-like outcomes go back to the game through
 * ads.emit, tagged with the Union SDK type.
 */
package com.bw.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bw.plugin.IPluginListener;
import com.bw.plugin.NativePlugin;
import com.bw.sdk.bytedance.TToast;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class union {
    /**
     * Log tag for every logcat line written here.
     */
    String TAG = "union";
    /**
     * Passed as the first argument of every ads.emit so the receiver can tell which SDK raised the
     * event.
     */
    int sdkType = ads.AdsSDKType_Union;
    /**
     * Fed to TTAdConfig.debug in initAd, so it has to be set before initAd runs to have any
     * effect.
     */
    boolean debug = false;

    static union instance;
    /**
     * Lazily creates the one instance; every engine command reaches it from a UI-thread runnable,
     * so creation happens on that thread.
     */
    static public union getInstance(){
        if(instance == null)
            instance = new union();
        return instance;
    }

    // Engine messages have the form "command;argument"
    static void init(){
        NativePlugin.listenToEngine(new IPluginListener() {
            @Override
            public void onMsg(final String msg) {
                try{
                    // Everything before the first ';' selects the command, and arr[1] is its
                    // argument, as in "unionInit;<id>". A missing or empty argument is passed
                    // on as "", which the SDK refuses.
                    final String[] arr = msg.split(";");
                    // Fields after a second ';' are dropped, so "unionInit;a;b" gives arg "a";
                    // split also drops trailing empty fields, so "unionInit;" yields a one-element
                    // array.
                    final String arg = arr.length > 1 ? arr[1] : "";
                    switch ( arr[0]){
                        // The SDK calls are posted to the UI thread rather than run on the
                        // engine's calling thread; arg is final so the runnable can capture it.
                        case "unionInit": ((UnityPlayerActivity)NativePlugin.sActivity).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getInstance().initAd(arg);
                            }
                        });
                            break;
                        case "unionLoadInter": ((UnityPlayerActivity)NativePlugin.sActivity).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getInstance().loadInter(arg);
                            }
                        });
                            break;
                        case "unionLoadVideo": ((UnityPlayerActivity)NativePlugin.sActivity).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getInstance().loadVideo(arg);
                            }
                        });
                            break;
                        case "unionShowInter": ((UnityPlayerActivity)NativePlugin.sActivity).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getInstance().showInter();
                            }
                        });
                            break;
                        case "unionShowVideo": ((UnityPlayerActivity)NativePlugin.sActivity).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getInstance().showVideo();
                            }
                        });
                            break;
                        // Unknown commands are ignored without logging.
                        default:break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * The appkey becomes the SDK appId; the init callbacks only log, and the manager below is used
     * right away without waiting for success.
     */
    void initAd(String appkey) {
        Activity a = NativePlugin.sActivity;
        TTAdSdk.init(a,
                new TTAdConfig.Builder()
                        .appId(appkey)
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName(getAppName())
                        .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .debug(debug)
                        .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G) //允许直接下载的网络状态集合
                        .supportMultiProcess(true)//是否支持多进程，true支持
                        .needClearTaskReset()
                        .build(),
                new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.e(TAG, "init ok");
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.e(TAG, "init fail:" + code + "," + msg);
                    }
                });
        // mTTAdNative is assigned only here, so both load methods depend on initAd having been
        // called first.
        TTAdManager adManager = TTAdSdk.getAdManager();
        adManager.requestPermissionIfNecessary(a);
        mTTAdNative = adManager.createAdNative(a);
    }

    /**
     * Returns the launcher label of the app, or null when no activity is set or the lookup throws;
     * the result feeds TTAdConfig.appName.
     */
    String getAppName() {
        Context context = NativePlugin.sActivity;
        if (context == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            return String.valueOf(packageManager.getApplicationLabel(applicationInfo));
        } catch (Throwable e) {
        }
        return null;
    }

    TTAdNative mTTAdNative;
    private TTFullScreenVideoAd mTTAd;
    public void loadInter(String codeId) {
        // Only a loaded ad blocks a new request; while a request is still in flight mTTAd is null,
        // so another call sends a second request.
        if(null != mTTAd) return;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(600,900)
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();
        TTAdNative.FullScreenVideoAdListener adLis = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Clearing the slot lets the next loadInter send a fresh request.
                mTTAd = null;
                // The numeric error code is sent as a string, followed by the SDK's message.
                ads.emit(sdkType,ads.AdsType_Inter,ads.AdsEvent_FailToLoad,String.valueOf(code),message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Stored before Loaded is emitted, so a showInter issued in response to that event
                // finds the ad.
                mTTAd = ad;
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        ads.emit(sdkType,ads.AdsType_Inter,ads.AdsEvent_Closed,"");
                    }

                    @Override
                    public void onVideoComplete() {
                        // Completion of the interstitial video is sent as a Clicked event with
                        // detail "complete", the receiver tells it apart from the "download"
                        // detail.
                        ads.emit(sdkType,ads.AdsType_Inter,ads.AdsEvent_Clicked,"complete");
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // Toasts download progress on the current Unity activity; the shared flag limits
                // the "active" toast to one per download until onIdle resets it.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(UnityPlayer.currentActivity,"下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(UnityPlayer.currentActivity,"下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(UnityPlayer.currentActivity,"下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(UnityPlayer.currentActivity,"下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                        // A finished download is also reported as a Clicked event, with detail
                        // "download".
                        ads.emit(sdkType,ads.AdsType_Inter,ads.AdsEvent_Clicked,"download");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(UnityPlayer.currentActivity,"安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
                // Emitted only after both listeners are attached, so no show can start before
                // callbacks are in place.
                ads.emit(sdkType,ads.AdsType_Inter,ads.AdsEvent_Loaded,"");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            @Override
            public void onFullScreenVideoCached() {

            }
        };
        mTTAdNative.loadFullScreenVideoAd(adSlot, adLis);
    }
    public void showInter() {
        // Does nothing and emits nothing when no ad is loaded.
        if (null != mTTAd) {
            mTTAd.showFullScreenVideoAd(UnityPlayer.currentActivity);
            // Clearing right after showing means each loaded ad is played once and the next
            // loadInter is no longer blocked.
            mTTAd = null;
        }
    }
    /**
     * Shared by the interstitial and reward download listeners, so a download toast from one ad
     * type suppresses the next "active" toast of the other until it is reset.
     */
    boolean mHasShowDownloadActive = false;
    TTRewardVideoAd mttRewardVideoAd;
    public void loadVideo(String codeId) {
        // Same guard as loadInter: a loaded but unshown reward ad makes this call a no-op.
        if(null != mttRewardVideoAd) return;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setUserID("") //用户id
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();
        //请求广告，对请求回调的广告作渲染处理
        TTAdNative.RewardVideoAdListener adLis = new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // Clearing the slot lets the next loadVideo request again.
                mttRewardVideoAd = null;
                ads.emit(sdkType,ads.AdsType_Video,ads.AdsEvent_FailToLoad,String.valueOf(code),message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> rewardVideoAd close");
                        // Close is emitted separately from Rewarded, so the game may get a close
                        // with no reward if verification never fired.
                        ads.emit(sdkType,ads.AdsType_Video,ads.AdsEvent_Closed,"");
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {
                        // Playback errors are reported as ShowFailed, not as a load failure.
                        ads.emit(sdkType,ads.AdsType_Video,ads.AdsEvent_ShowFailed,"");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // Rewarded is emitted for every verify callback, whatever the rewardVerify
                        // flag, amount or error code carry.
                        ads.emit(sdkType,ads.AdsType_Video,ads.AdsEvent_Rewarded,"");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {

                    }
                });
                // Reset before attaching the listener, so the first download of this ad shows the
                // "active" toast.
                mHasShowDownloadActive = false;
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                                 String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(NativePlugin.sActivity, "下载中，点击暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                                 String appName) {
                        TToast.show(NativePlugin.sActivity, "下载暂停，点击继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                                 String appName) {
                        TToast.show(NativePlugin.sActivity, "下载失败，点击重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(NativePlugin.sActivity, "点击安装", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(NativePlugin.sActivity, "安装完成，点击图片打开", Toast.LENGTH_LONG);
                    }
                });
                // As with the interstitial, Loaded goes out only after the interaction and
                // download listeners are set.
                ads.emit(sdkType,ads.AdsType_Video,ads.AdsEvent_Loaded,"");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }

            @Override
            public void onRewardVideoCached() {

            }
        };
        mTTAdNative.loadRewardVideoAd(adSlot, adLis);
    }
    public void showVideo() {
        // Shows on NativePlugin.sActivity, whereas showInter uses UnityPlayer.currentActivity.
        Activity a = NativePlugin.sActivity;
        if (null != mttRewardVideoAd) {
            mttRewardVideoAd.showRewardVideoAd(a);
            // Cleared after showing so the ad plays once and loadVideo can fetch the next one.
            mttRewardVideoAd = null;
        }
    }
}
