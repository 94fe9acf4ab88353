/*
 * Answers engine queries about the app and device and starts the other SDK bridges. create builds
 * the shared instance; init points NativePlugin at the current Unity activity, then registers this
 * object and the listeners of the other SDK classes, so each later message reaches all of them.
 * onMsg splits a ';'-separated command, runs the matching query and replies through sendMsgRet as
 * "<key>_ret;<content>", with an "@" prefix when the reply is produced later on the UI thread.
 * Most helpers turn failures into empty strings, zero or null instead of throwing.
 */
package com.bw.sdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bw.plugin.IPluginListener;
import com.bw.plugin.NativePlugin;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

public class api implements IPluginListener {
    static final String TAG = "bw_api";

    public void init () {
        // This must come first, because the SDK init calls and every handler read sActivity.
        NativePlugin.sActivity = UnityPlayer.currentActivity;
        NativePlugin.listenToEngine(this);
        union.init();
        umeng.initApi();
        iap.initApi();
        admob.init();
        alipay.initApi();
    }

    @Override
    public void onMsg(String text) {
        try {
            // Keys that need an argument read arr[1] or arr[2]; if one is missing, the index error
            // is caught below and no reply is sent.
            String[] arr = text.split(";");
            String key = arr[0];

            if (key.equals("version")) {
                sendMsgRet(key, getVersion());
            } else if (key.equals("version_code")) {
                sendMsgRet(key, String.valueOf(getVersionCode()));
            } else if (key.equals("appid")) {
                sendMsgRet(key, getAppId());
            } else if (key.equals("join_qq")) {
                joinQQGroup(arr[1]);
            } else if (key.equals("get_clipboard")) {
                // arr[0] is "get_clipboard" itself, so the asynchronous reply is
                // "@get_clipboard_ret;<text>".
                getClipboard(arr[0]);
            } else if (key.equals("set_clipboard")) {
                setClipboard(arr[1]);
            } else if (key.equals("sign")) {
                // Expects "sign;<package>;<algorithm>": the package "test" means this app's own
                // package, and the algorithm name is passed to MessageDigest, as in
                // "sign;test;SHA1".
                String packageName = arr[1];
                if (packageName.equals("test")) {
                    packageName = getAppId();
                }
                String sign = getSignInfo(NativePlugin.sActivity, packageName, arr[2]);
                sendMsgRet(key, sign);
            } else if (key.equals("device_model")) {
                sendMsgRet(key, getDeviceModel());
            }  else if (key.equals("device_name")) {
                sendMsgRet(key, getDeviceName());
            } else if (key.equals("device_id")) {
                sendMsgRet(key, getDeviceId());
            } else if (key.equals("safe_area")) {
                // No sendMsgRet is made in this branch.
                notch.getNotchSize();
            } else if (key.equals("channel")) {
                sendMsgRet(key, getChannel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Of the lifecycle hooks, only pause and resume do anything: they forward to the umeng
     * instance, and the rest are empty.
     */
    public void onPause() {
        umeng.getInstance().onPause();
    }

    public void onResume() {
        umeng.getInstance().onResume();
    }

    public void onCreate(){

    }

    public void onStart(){

    }

    public void onStop(){

    }

    public void onDestroy(){

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Created on first use; create and every caller share this one instance.
     */
    static api instance;

    public static api getInstance(){
        if (instance == null)
            instance = new api();
        return instance;
    }

    public static void create(){
        api a = getInstance();
        a.init();
    }

    public static void sendMsgRet(String key, String content, boolean async) {
        // Key "version" with content "1.0" gives "version_ret;1.0", or "@version_ret;1.0" when
        // async.
        String msg = key + "_ret;" + content;
        NativePlugin.sendMsgToEngine(async ? "@" + msg : msg);
    }

    public static void sendMsgRet(String key, String content) {
        sendMsgRet(key, content, false);
    }

    public String getMetaData(String k) {
        String v = "";
        Activity act = NativePlugin.sActivity;
        try {
            PackageManager pm = act.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
            // A key that is not present yields null from the bundle; a null metaData bundle or a
            // failed lookup is caught and leaves v as "".
            v = ai.metaData.getString(k);
        } catch (Exception e) {
            Log.e(TAG, "getMetaData error:" + e.getMessage());
        }
        return v;
    }

    String getVersion() {
        Activity act = NativePlugin.sActivity;

        try {
            PackageInfo pi = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
            // Returns "" when the package lookup fails.
            return  pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    int getVersionCode() {
        Activity act = NativePlugin.sActivity;

        try {
            PackageInfo pi = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
            // Uses the int versionCode; 0 means the lookup failed.
            return  pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getAppId() {
        String appId = "";
        try {
            appId=NativePlugin.sActivity.getApplicationInfo().packageName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return appId;
    }

    public static Signature[] getSignatures(Context context, String packageName) {
        try {
            // Returns null when the package is not found, and getSignInfo then ends with an empty
            // result.
            final PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return info.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String hash(byte[] src, String algorithm) {
        String res = "error!";
        try {
            // An unknown algorithm makes getInstance throw, so the method returns "error!".
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            if (digest != null) {
                byte[] result = digest.digest(src);
                StringBuilder sb = new StringBuilder();
                int value;
                for (byte b: result) {
                    // treat as unsigned
                    value = b & 0xFF;
                    // value | 0x100 always has three hex digits, and dropping the first keeps two
                    // with a leading zero: 0x0A becomes 0x10A, then "10a", then "0a".
                    sb.append(Integer.toHexString(value | 0x100).substring(1, 3));
                }
                res = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    public static String getSignInfo(final Context context, final String packageName, final String algorithm) {
        String result = "";
        try {
            final Signature[] signatures = getSignatures(context, packageName);
            // Each pass overwrites result, so only the last signature's hash is kept; a null array
            // throws here and is caught, returning "".
            for (Signature sig: signatures) {
                result = hash(sig.toByteArray(), algorithm);
            }
            // The first five characters move to the end, so "abcdef123" becomes "f123abcde" and
            // "error!" becomes "!error"; an empty result throws here and stays "".
            String s0 = result.substring(0, 5);
            result = result.substring(5);
            result += s0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void joinQQGroup(final String key) {
        // key: the group join key issued by QQ
        final UnityPlayerActivity app = (UnityPlayerActivity) NativePlugin.sActivity;

        // The intent is started on the UI thread; the key is appended as the last query value of
        // the encoded URL.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"+key));
                try {
                    app.startActivity(intent);
                } catch (Exception e) {
                    // 未安装手Q或安装的版本不支持
                }
            }
        });
    }

    void setClipboard(final String s) {
        // Runs on the UI thread, and no reply is sent to the engine.
        final UnityPlayerActivity app = (UnityPlayerActivity)NativePlugin.sActivity;
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager myClipboard = (ClipboardManager) NativePlugin.sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("Label", s);
                myClipboard.setPrimaryClip(myClip);
            }
        });
    }

    void getClipboard(final String key) {

        final UnityPlayerActivity app = (UnityPlayerActivity) NativePlugin.sActivity;
        // The reply is sent from the UI thread after onMsg has returned, hence the async "@" form.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String ret = "";

                ClipboardManager clipboard = (ClipboardManager) NativePlugin.sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null && clipboard.hasPrimaryClip()) {

                    ClipData clipData = clipboard.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() > 0) {

                        ClipData.Item item = clipData.getItemAt(0);
                        if (item != null) {

                            // coerceToText also turns non-text items, such as URIs, into text; any
                            // missing step leaves ret as "".
                            CharSequence text = item.coerceToText(app);
                            if (text != null) {
                                ret = text.toString();
                            }
                        }
                    }
                }

                api.sendMsgRet(key, ret, true);
            }
        });
    }

    String getDeviceModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    String getDeviceName() {
        ContentResolver cr = NativePlugin.sActivity.getContentResolver();
        // Falls back to the "bluetooth_name" setting; the result can still be null, and sendMsgRet
        // then writes it as "null".
        String name = Settings.Secure.getString(cr, "device_name");
        if (name == null || name.isEmpty()) {
            name = Settings.Secure.getString(cr, "bluetooth_name");
        }
        return name;
    }

    String getDeviceId () {
        // Tries the IMEI, then ANDROID_ID, then the build-derived id, and returns the MD5 of the
        // first non-empty one as 32 lowercase hex digits; makeDeviceId never returns an empty
        // string, so the hash input is never null.
        String id = this.imei();
        if (id == null || id.isEmpty()) {
            id = this.getAndroidId();
        }
        if (id == null || id.isEmpty()) {
            id = this.makeDeviceId();
        }
        return hash(id.getBytes(), "MD5");
    }

    String imei() {
        String imei = null;
        // The IMEI is only requested below Android 10 (API 29); on later versions, or on failure,
        // the method returns null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                TelephonyManager tm = (TelephonyManager) NativePlugin.sActivity.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    imei = tm.getDeviceId();
                }
            } catch (Exception ignored) {
            }
        }
        return imei;
    }

    String getAndroidId() {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(NativePlugin.sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        return androidId;
    }

    String mac() {
        try {
            // Returns "" when wlan0 has no hardware address, and null when there is no wlan0 or
            // the lookup throws.
            for (NetworkInterface ni: Collections.list(NetworkInterface.getNetworkInterfaces())) {

                if (ni.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = ni.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder mac = new StringBuilder();
                    for (byte b: macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, and the trailing
                        // colon is then removed, so {0x02, 0xAB} gives "02:AB".
                        mac.append(String.format("%02X:", b));
                    }
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }

                    return mac.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * "35" followed by one digit per build property (its length mod 10).
     */
    String makeDeviceId() {
        // The result is always 15 digits, with 13 build properties after "35"; a BOARD of length
        // 12 adds the digit 2. Starting with the string "35" makes every + a string concatenation,
        // not an addition.
        return "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
    }

    public static String getChannel() {
        return umeng.getInstance().getChannel();
    }

}
