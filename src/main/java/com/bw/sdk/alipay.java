/*
 * Bridges engine commands to the Alipay payment SDK. initApi registers a listener that handles
 * "aliInit" and "aliPay" on the UI thread; init switches to the sandbox environment when debug is
 * set. pay runs the blocking payment call on its own thread and replies to the engine with an
 * asynchronous "aliPay_ret" message.
 */
package com.bw.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.bw.plugin.IPluginListener;
import com.bw.plugin.NativePlugin;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Map;

public class alipay {

    static void initApi() {
        NativePlugin.listenToEngine(new IPluginListener() {
            @Override
            public void onMsg(final String text) {

                try {
                    final String[] arr = text.split(";");
                    switch (arr[0]) {
                        case "aliInit":
                            ((UnityPlayerActivity)NativePlugin.sActivity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getInstance().init();
                                }
                            });
                            break;
                        case "aliPay":
                            ((UnityPlayerActivity)NativePlugin.sActivity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the text up to the next ';' reaches pay, since the
                                    // command was split on ';', and a missing field gives an empty
                                    // order string.
                                    String orderInfo = arr.length > 1 ? arr[1] : "";
                                    getInstance().pay(orderInfo);
                                }
                            });
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void init() {
        // debug is false unless changed, so the environment is left as it is.
        if (debug) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        }
    }

    void pay(final String orderInfo) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment screen finishes, which is why pay runs this on a
                // new thread instead of the UI thread.
                PayTask alipay = new PayTask(NativePlugin.sActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i(TAG, result.toString());

                String code = result.get("resultStatus");
                String resultBody = "";
                // Status "9000" is mapped to "0" with the result body attached; any other status s
                // is sent unchanged with an empty body, so success gives "@aliPay_ret;0;;<result>"
                // and the other case "@aliPay_ret;s;;".
                if (TextUtils.equals(code, "9000")) {
                    resultBody = result.get("result");
                    code = "0";
                }
                api.sendMsgRet("aliPay", code + ";;" + resultBody, true);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }



    String TAG = "alipay";
    boolean debug = false;

    static alipay instance;
    public static alipay getInstance(){
        if (instance == null)
            instance = new alipay();
        return instance;
    }
}
