// Stand-in for the Pangle (bytedance) ad SDK (an ad service, not rebuilt; no ad server, nothing fetched).
// Initialising succeeds for a non-empty app id, else fails with code 4000.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    static boolean initialized;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        initialized = config.appId != null && !config.appId.isEmpty();
        if (initialized) {
            callback.success();
        } else {
            callback.fail(4000, "app id is empty");
        }
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
