// Stand-in for the Unity engine's player (the host program, not rebuilt): only the members the
// plug-ins call. The engine would route UnitySendMessage to a script; here it prints the message.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
    }
}
