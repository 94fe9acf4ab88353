// Stand-in for the Pangle (bytedance) ad SDK (an ad service, not rebuilt; no ad server, nothing fetched).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
