/*
 * Static message hub between the game engine and native plugin code: init stores the activity and
 * the one engine listener, sendMsgToEngine forwards to that listener or drops the message if none
 * is set, and sendMsgToPlugin broadcasts each message to every registered plugin listener in
 * registration order.
 */
package com.bw.plugin;

import android.app.Activity;

import java.util.ArrayList;

public class NativePlugin {

    public static Activity sActivity;
    public static IPluginListener engineListener;

    /**
     * Created by the first listenToEngine call, so until then sendMsgToPlugin does nothing.
     */
    static ArrayList<IPluginListener> pluginListeners;

    public static void init(Activity act, IPluginListener engineListener_) {
        sActivity = act;
        engineListener = engineListener_;
    }

    public static void sendMsgToEngine(String msg) {
        if (engineListener != null) {
            engineListener.onMsg(msg);
        }
    }

    public static void sendMsgToPlugin(String msg) {

        if (pluginListeners != null) {
            for (int i = 0; i < pluginListeners.size(); i++) {
                IPluginListener l = pluginListeners.get(i);
                if (l != null) {
                    l.onMsg(msg);
                }
            }
        }
    }

    public static void listenToEngine(IPluginListener pl) {
        if (pluginListeners == null) {
            pluginListeners = new ArrayList<>();
        }

        pluginListeners.add(pl);
    }

    public static void test() {
        sendMsgToEngine("this is from [com.bw.plugin.NativePlugin]");
    }
}
