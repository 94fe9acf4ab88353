/*
 * Checks that creating an Engine puts six listeners in NativePlugin's static listener list, which
 * the test reads by reflection, and that the engine answers a version request.
 */
package com.bw.sdk;

import static org.junit.Assert.assertEquals;

import com.bw.plugin.NativePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainActivityRegistersEveryHandlerAndAnswers() {
        Engine engine = new Engine();
        List<?> listeners = ReflectionHelpers.getStaticField(NativePlugin.class, "pluginListeners");
        // api, union, umeng, iap, admob, alipay
        assertEquals(6, listeners.size());
        // Replies come back as a list of strings, each a reply name and its value joined by a
        // semicolon.
        assertEquals(List.of("version_ret;1.0"), engine.send("version"));
    }
}
