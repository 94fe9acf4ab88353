// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt; no ad server, nothing fetched).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
