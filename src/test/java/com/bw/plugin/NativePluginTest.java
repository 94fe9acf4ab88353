/*
 * Checks NativePlugin's static routing as a plain JUnit test. Sending a message and calling test()
 * must not throw while both listener fields are null. Each registration hears a message once, in
 * the order of registering, even when the same listener is registered twice. init sets the engine
 * listener that both test() and sendMsgToEngine reach.
 */
package com.bw.plugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NativePluginTest {
    @Test
    public void bridge() {
        List<String> engine = new ArrayList<>();
        NativePlugin.engineListener = null;
        NativePlugin.pluginListeners = null;
        NativePlugin.sendMsgToPlugin("nobody listens");
        NativePlugin.test();

        List<String> plugins = new ArrayList<>();
        IPluginListener first = msg -> plugins.add("first " + msg);
        NativePlugin.listenToEngine(first);
        NativePlugin.listenToEngine(msg -> plugins.add("second " + msg));
        NativePlugin.listenToEngine(first);
        NativePlugin.sendMsgToPlugin("hello");
        assertEquals(List.of("first hello", "second hello", "first hello"), plugins);

        NativePlugin.init(null, engine::add);
        NativePlugin.test();
        NativePlugin.sendMsgToEngine("version_ret;1.0");
        assertEquals(List.of("this is from [com.bw.plugin.NativePlugin]", "version_ret;1.0"), engine);
    }
}
