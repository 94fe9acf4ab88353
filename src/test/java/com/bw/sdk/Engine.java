package com.bw.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bw.plugin.NativePlugin;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The engine's side in tests: starts MainActivity as the program does and records what the engine receives.
 * The handlers are singletons, so each test starts them anew.
 */
class Engine {
    /**
     * Synchronized, as plug-ins may report from the engine thread or from threads of their own.
     */
    final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    Engine() {
        // The handlers are cleared before the activity is built, as its onCreate calls api.create.
        ReflectionHelpers.setStaticField(NativePlugin.class, "pluginListeners", null);
        api.instance = null;
        union.instance = null;
        umeng.instance = null;
        iap.instance = null;
        admob.instance = null;
        alipay.instance = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        NativePlugin.init(activity, received::add);
    }

    /** Sends a message from the engine's own thread, runs what it posted, and gives what the engine received. */
    List<String> send(String msg) {
        received.clear();
        // The message leaves from a thread of its own, as from the engine; what it posts to the
        // main looper runs only in idle().
        Thread engineThread = new Thread(() -> NativePlugin.sendMsgToPlugin(msg));
        engineThread.start();
        try {
            engineThread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        idle();
        // A copy, so the next clear cannot empty the returned list.
        return new ArrayList<>(received);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }
}
