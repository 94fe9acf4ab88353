/*
 * Drives the ad commands through Engine.send and compares the replies the engine receives, as
 * whole lists in order. Each test builds a fresh Engine, so the handler singletons start anew. The
 * tests cover loading, showing, and a second show with no ad held, plus failed loads with their
 * codes and messages. For union they also cover the download listener of the held ad, whose toasts
 * are read from Robolectric's toast shadow.
 */
package com.bw.sdk;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    Engine engine = new Engine();

    @Test
    public void admobInterstitial() {
        engine.send("admobInit");
        assertEquals(List.of("@eAdsNative;2;1;1;;"), engine.send("admobLoadInter"));
        assertEquals(List.of("@eAdsNative;2;1;3;;"), engine.send("admobShowInter"));
        // A show with no loaded ad sends nothing, so one show uses up the ad that one load
        // provided.
        assertEquals(List.of(), engine.send("admobShowInter"));
        // A failed load puts its error code and message in the last two fields, here 1 and Invalid
        // ad unit id.
        assertEquals(List.of("@eAdsNative;2;1;2;1;Invalid ad unit id"), engine.send("admobLoadInter;bad-unit"));
        assertEquals(List.of(), engine.send("admobShowInter"));
    }

    @Test
    public void admobRewardedVideo() {
        engine.send("admobInit");
        assertEquals(List.of("@eAdsNative;2;2;1;;"), engine.send("admobLoadVideo;ca-app-pub-1/2"));
        // Showing a rewarded video first sends the reward's name and amount in the last two
        // fields, here coins and 10, and then the same reply an interstitial show gives.
        assertEquals(List.of("@eAdsNative;2;2;5;coins;10", "@eAdsNative;2;2;3;;"), engine.send("admobShowVideo"));
        assertEquals(List.of(), engine.send("admobShowVideo"));
        assertEquals(List.of("@eAdsNative;2;2;2;1;Invalid ad unit id"), engine.send("admobLoadVideo;x"));
    }

    @Test
    public void unionInterstitialAndItsDownloads() {
        // A command with no argument reaches the SDK with an empty one.
        engine.send("unionInit");
        // Without an id in init, a load fails with 40006 and sdk not initialized; after an init
        // with an id, the code id abc fails with the same code and a different message.
        assertEquals(List.of("@eAdsNative;3;1;2;40006;sdk not initialized"), engine.send("unionLoadInter;"));
        engine.send("unionInit;5001121");
        assertEquals(List.of("@eAdsNative;3;1;2;40006;invalid code id"), engine.send("unionLoadInter;abc"));
        assertEquals(List.of("@eAdsNative;3;1;1;;"), engine.send("unionLoadInter;945123"));
        // While an ad is held, another load is ignored.
        assertEquals(List.of(), engine.send("unionLoadInter;945123"));

        // The held ad sits in a private field, so it is read by reflection to reach its download
        // listener.
        TTFullScreenVideoAd ad = ReflectionHelpers.getField(union.getInstance(), "mTTAd");
        TTAppDownloadListener downloads = ad.getDownloadListener();
        downloads.onDownloadActive(100, 10, "a.apk", "A");
        // A second active report for the same download adds no toast; after onIdle, the next
        // active report shows one again, bringing the count to 2.
        downloads.onDownloadActive(100, 20, "a.apk", "A");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("下载中，点击下载区域暂停", ShadowToast.getTextOfLatestToast());
        downloads.onIdle();
        downloads.onDownloadActive(100, 10, "a.apk", "A");
        assertEquals(2, ShadowToast.shownToastCount());
        engine.received.clear();
        downloads.onDownloadFinished(100, "a.apk", "A");
        assertEquals("下载完成，点击下载区域重新下载", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("@eAdsNative;3;1;4;download;"), engine.received);

        assertEquals(List.of("@eAdsNative;3;1;4;complete;", "@eAdsNative;3;1;3;;"), engine.send("unionShowInter"));
        assertEquals(List.of(), engine.send("unionShowInter"));
    }

    @Test
    public void unionRewardedVideo() {
        engine.send("unionInit;5001121");
        assertEquals(List.of("@eAdsNative;3;2;1;;"), engine.send("unionLoadVideo;945124"));
        TTAppDownloadListener downloads = union.getInstance().mttRewardVideoAd.getDownloadListener();
        downloads.onDownloadActive(100, 10, "b.apk", "B");
        downloads.onDownloadActive(100, 20, "b.apk", "B");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("下载中，点击暂停", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("@eAdsNative;3;2;5;;", "@eAdsNative;3;2;3;;"), engine.send("unionShowVideo"));
        assertEquals(List.of("@eAdsNative;3;2;2;40006;invalid code id"), engine.send("unionLoadVideo;abc"));
    }
}
