// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt; no ad server, nothing fetched).
// Initialising completes at once and tells its listener; a load answers through its callback on
// the main looper: loaded for a well-formed unit id, else failed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    static RequestConfiguration requestConfiguration;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener hears inside this call, unlike Google's SDK, which calls it once
        // initialising completes.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /** Posts the answer to a load of unitId: onLoaded, or onFailed with the error. */
    public static void answerLoad(String unitId, final Runnable onLoaded, final FailedLoad onFailed) {
        final boolean wellFormed = unitId != null && unitId.matches("ca-app-pub-\\d+/\\d+");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (wellFormed) {
                    onLoaded.run();
                } else {
                    onFailed.onFailed(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id"));
                }
            }
        });
    }

    public interface FailedLoad {
        void onFailed(LoadAdError error);
    }
}
