/*
 * Works out whether the display has a notch and reports a value to the engine under "safe_area"
 * through api.sendMsgRet. getNotchSize picks one path: a check on the Android release comes first,
 * then a match on the manufacturer name. The vendor paths use reflection, a system property, a
 * resource or a package-manager feature flag. Each path ends in exactly one sendRet call, and
 * reflection failures are logged and leave the value at 0.
 */
package com.bw.sdk;

import android.os.Build;
import android.util.Log;

import com.bw.plugin.NativePlugin;

import java.lang.reflect.Method;

public class notch {
    static String TAG="notch";

    public static final int NotchType_None    = 0;	
    public static final int NotchType_AndroidP   = 1;	
    public static final int NotchType_Huawei  = 2;
    public static final int NotchType_Xiaomi  = 3;
    public static final int NotchType_Oppo    = 4;
    public static final int NotchType_Vivo    = 5;

    public static final int VIVO_FILLET = 0x00000008;	
    public static final int VIVO_NOTCH = 0x00000020;

    /**
     * Order matters: on API P or higher the release check returns before any manufacturer test, so
     * the vendor paths run only on older releases. The manufacturer is upper-cased first, so
     * "Xiaomi" matches "XIAOMI".
     */
    private static int getNotchType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            return NotchType_AndroidP;
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        if (manufacturer.contains("HUAWEI"))
            return NotchType_Huawei;
        if (manufacturer.contains("XIAOMI"))
            return NotchType_Xiaomi;
        if (manufacturer.contains("OPPO"))
            return NotchType_Oppo;
        if (manufacturer.contains("VIVO"))
            return NotchType_Vivo;
        return NotchType_None;
    }

    /**
     * The result is delivered through sendRet, not returned. Devices that match no vendor get -1.
     */
    public static void getNotchSize() {
        switch (getNotchType()) {
            case NotchType_AndroidP:
                getNotchAndroidP();
                break;
            case NotchType_Huawei:
                getNotchHuawei();
                break;
            case NotchType_Xiaomi:
                getNotchXiaomi();
                break;
            case NotchType_Oppo:
                getNotchOppo();
                break;
            case NotchType_Vivo:
                getNotchVivo();
                break;
            default:
                sendRet(-1);
                break;
        }
    }

    /**
     * The message is retCode, plus ";value" only when value is positive: sendRet(5,120) gives
     * "5;120" and sendRet(5,0) gives "5".
     */
    public static void sendRet(int retCode, int value) {
        String msg=String.valueOf(retCode);
        if(value>0)
            msg=msg+";"+value;
        api.sendMsgRet("safe_area",msg,true);
    }

    public static void sendRet(int retCode) {
        sendRet(retCode,0);
    }

    static void getNotchAndroidP() {
        // Releases from P onward get the same -1 as unmatched devices.
        sendRet(-1);
    }

    static void getNotchHuawei() {
        int height = 0;

        try {
            ClassLoader cl = NativePlugin.sActivity.getClassLoader();
            // On devices without this class, loadClass throws, the error is logged and height
            // stays 0.
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchInScreen = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Static methods are invoked, so the Class object passed as the target is ignored by
            // reflection.
            boolean ret = (boolean) hasNotchInScreen.invoke(hwNotchSizeUtil);
            if (ret) {
                Method getNotchSize = hwNotchSizeUtil.getMethod("getNotchSize");
                int[] result = (int[]) getNotchSize.invoke(hwNotchSizeUtil);
                // Only the second element is used, and an array of any other length leaves height
                // at 0.
                if (result != null && result.length == 2) {
                    // result is {width, height}
                    height = result[1];
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // The height goes out as the code through the one-argument overload, so a height of 80
        // sends "80".
        sendRet(height);
    }

    static void getNotchXiaomi() {
        int height = 0;
        try {
            ClassLoader cl = NativePlugin.sActivity.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class);
            String ret = (String) get.invoke(SystemProperties, "ro.miui.notch");
            // Any property value other than exactly "1" means no notch.
            boolean hasNotch = ret.compareTo("1") == 0;
            if (hasNotch) {
                int resourceId = NativePlugin.sActivity.getResources().getIdentifier("notch_height", "dimen", "android");
                // An identifier of 0 means the platform has no such dimen resource, which leaves
                // height at 0.
                if (resourceId > 0) {
                    height = NativePlugin.sActivity.getResources().getDimensionPixelSize(resourceId);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        sendRet(height);
    }

    static void getNotchOppo() {
        boolean hasNotch = NativePlugin.sActivity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        // Uses a feature flag instead of reflection and sends the fixed value 80 when the flag is
        // present, otherwise 0.
        sendRet(hasNotch ? 80 : 0);
    }

    static void getNotchVivo() {
        int height = 0;
        try {
            ClassLoader cl = NativePlugin.sActivity.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
            // VIVO_NOTCH is passed as the feature id. When it is supported, the fixed value 32 is
            // sent.
            boolean hasNotch = (boolean) isFeatureSupport.invoke(ftFeature, VIVO_NOTCH);
            if (hasNotch) {
                height = 32;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        sendRet(height);
    }
}
