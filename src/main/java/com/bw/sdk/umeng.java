/*
 * Connects engine messages to the UMConfigure and MobclickAgent analytics calls. initApi registers
 * the message listener and then calls preInit at once. Full init, event reports and the
 * process-kill notice run later on the UI thread when the engine sends umengInit, umengStat or
 * onKillProcess. appid and channel on the shared instance feed both preInit and init, and onPause
 * and onResume are public so outside callers can forward lifecycle events.
 */
package com.bw.sdk;

import android.util.Log;

import com.bw.plugin.IPluginListener;
import com.bw.plugin.NativePlugin;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class umeng {
    String appid = "YOUR_UMENG_APPKEY";
    String channel = "google";
    String TAG="umeng";
    /**
     * Created on the first getInstance call and shared by every entry point.
     */
    static umeng instance;

    public static umeng getInstance() {
        if(instance==null)
            instance=new umeng();
        return instance;
    }

    boolean debug=false;

    public String getChannel() {
        return channel;
    }

    static void initApi() {
        NativePlugin.listenToEngine(new IPluginListener() {
            @Override
            public void onMsg(String msg) {
                try {
                    // "umengStat;<type>;<json>": the JSON is all that follows the second ';'.
                    final String arr[]=msg.split(";", 3);
                    // With the limit of 3, ';' inside the JSON survives: "umengStat;0;{"k":"a;b"}"
                    // splits into three parts with the JSON intact.
                    switch (arr[0]) {

                        case "umengInit":
                            ((UnityPlayerActivity)NativePlugin.sActivity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    umeng.getInstance().init();
                                }
                            });
                            break;
                        case "umengStat":
                            // Parsed on the listener's thread before posting, so a non-numeric
                            // type or a missing part throws here and the catch drops the message.
                            final int type=Integer.valueOf(arr[1]);
                            final String json=arr[2];
                            ((UnityPlayerActivity)NativePlugin.sActivity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    umeng.getInstance().stat(type,json);
                                }
                            });
                            break;
                        case "onKillProcess":
                            ((UnityPlayerActivity)NativePlugin.sActivity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    umeng.getInstance().onKillProcess();
                                }
                            });
                            break;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Runs right after the listener is registered, so preInit always comes before any init
        // requested by a later umengInit message.
        getInstance().preInit();
    }

    void preInit(){
        UMConfigure.preInit(NativePlugin.sActivity,appid,channel);
    }

    void init() {
        UMConfigure.init(NativePlugin.sActivity,appid, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        // With debug on, SDK logging is enabled and the first two entries of the test device info
        // are logged.
        if(debug) {
            UMConfigure.setLogEnabled(true);
            String[] tts=UMConfigure.getTestDeviceInfo(NativePlugin.sActivity);
            Log.i(TAG, tts[0]+","+tts[1]);
        }
    }

    public void onPause(){
        MobclickAgent.onPause(NativePlugin.sActivity);
    }

    public void onResume(){
        MobclickAgent.onResume(NativePlugin.sActivity);
    }

    public void onKillProcess(){
        MobclickAgent.onKillProcess(NativePlugin.sActivity);
    }

    /**
     * Only type 0 is handled, and other types do nothing. Every JSON key is copied into the map,
     * "_id" becomes the event id and is removed: {"_id":"win","lv":3} sends event "win" with
     * {lv=3}. A missing "_id" makes getString throw, so nothing is sent.
     */
    void stat(int type, String msg) {
        if(type==0) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                Map<String, Object> map=new HashMap<>();
                Iterator<String> iterator = jsonObject.keys();
                while(iterator.hasNext()){
                    String key=iterator.next();
                    map.put(key ,jsonObject.get(key));
                }
                String eventId=jsonObject.getString("_id");
                map.remove("_id");
                MobclickAgent.onEventObject(NativePlugin.sActivity, eventId, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
