// Stand-in for the Pangle (bytedance) ad SDK (an ad service, not rebuilt; no ad server, nothing fetched).
// A load answers on the main looper: an error when the SDK was not initialised or the code id is
// not all digits, else an ad.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        answer(slot, listener::onError, new Runnable() {
            @Override
            public void run() {
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
                listener.onFullScreenVideoAdLoad(ad);
                // Loaded and cached arrive together here; in Pangle, cached follows once the video
                // is downloaded.
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        answer(slot, listener::onError, new Runnable() {
            @Override
            public void run() {
                TTRewardVideoAd ad = new TTRewardVideoAd();
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            }
        });
    }

    private interface ErrorListener {
        void onError(int code, String message);
    }

    /** Posts the answer to a load: the error when there is one, else the delivery of an ad. */
    private static void answer(AdSlot slot, final ErrorListener onError, final Runnable deliver) {
        final String error = check(slot);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    onError.onError(40006, error);
                } else {
                    deliver.run();
                }
            }
        });
    }

    private static String check(AdSlot slot) {
        if (!TTAdSdk.initialized) {
            return "sdk not initialized";
        }
        if (slot.codeId == null || !slot.codeId.matches("\\d+")) {
            return "invalid code id";
        }
        return null;
    }
}
