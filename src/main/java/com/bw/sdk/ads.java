/*
 * Shared constants for ad types, events and SDK types, plus emit, which encodes one ad event as a
 * single engine message.
 */
package com.bw.sdk;

import com.bw.plugin.NativePlugin;

public class ads {
    public static int AdsType_Banner = 0;
    public static int AdsType_Inter = 1;
    public static int AdsType_Video = 2;

    public static int AdsEvent_Loaded = 1;
    public static int AdsEvent_FailToLoad = 2;
    public static int AdsEvent_Closed = 3;
    public static int AdsEvent_Clicked = 4;
    public static int AdsEvent_Rewarded = 5;
    public static int AdsEvent_ShowFailed = 6;

    public static int AdsSDKType_Admob = 2;
    public static int AdsSDKType_Union = 3;

    public static void emit(int sdkType, int type, int event, String p, String p2){
        // The fields are joined by ';' after the "@eAdsNative" tag, so emit(2, 2, 5, "coins",
        // "10") gives "@eAdsNative;2;2;5;coins;10".
        String msg = "@eAdsNative;" + sdkType + ";" + type + ";" + event + ";" + p + ";" + p2;
        NativePlugin.sendMsgToEngine(msg);
    }
    public static void emit(int sdkType, int type, int event, String p){
        emit(sdkType, type, event, p, "");
    }

    static String TAG = "bw_ads";
}
