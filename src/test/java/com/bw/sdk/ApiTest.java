/*
 * Checks the api commands against Robolectric's package, build, settings and clipboard shadows,
 * reading each reply through Engine.send. Values a device would provide are set on those shadows
 * first, and then the whole reply, the command name with _ret and the value, is compared.
 */
package com.bw.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    Engine engine = new Engine();

    @Test
    public void appInfoComesFromTheManifest() {
        assertEquals(List.of("version_ret;1.0"), engine.send("version"));
        assertEquals(List.of("version_code_ret;1"), engine.send("version_code"));
        assertEquals(List.of("appid_ret;com.bw.lib"), engine.send("appid"));
        assertEquals(List.of("channel_ret;google"), engine.send("channel"));
        // The channel reply matches this meta-data value, and a key that is absent gives null
        // rather than an empty string.
        assertEquals("google", api.getInstance().getMetaData("UMENG_CHANNEL"));
        assertNull(api.getInstance().getMetaData("NO_SUCH_KEY"));
    }

    @Test
    public void deviceInfo() {
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("Phone 1");
        // The model reply joins brand and model with one space.
        assertEquals(List.of("device_model_ret;Acme Phone 1"), engine.send("device_model"));

        Settings.Secure.putString(engine.activity.getContentResolver(), "bluetooth_name", "bt name");
        // With both settings present, the reply switches to device_name once it is set, so it
        // takes precedence over bluetooth_name.
        assertEquals(List.of("device_name_ret;bt name"), engine.send("device_name"));
        Settings.Secure.putString(engine.activity.getContentResolver(), "device_name", "my phone");
        assertEquals(List.of("device_name_ret;my phone"), engine.send("device_name"));

        Settings.Secure.putString(engine.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        assertEquals(List.of("device_id_ret;e78692a5a4c2e30601da26f2fcac4c9f"), engine.send("device_id"));
        Settings.Secure.putString(engine.activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // With no Android ID, makeDeviceId builds a 15-digit string starting with 35, and
        // device_id replies with api.hash of that string's bytes under MD5.
        String built = api.getInstance().makeDeviceId();
        assertTrue(built, built.matches("35\\d{13}"));
        assertEquals(List.of("device_id_ret;" + api.hash(built.getBytes(), "MD5")), engine.send("device_id"));
    }

    @Test
    public void clipboard() {
        // An empty clipboard gives an empty value after the separator.
        assertEquals(List.of("@get_clipboard_ret;"), engine.send("get_clipboard"));
        assertEquals(List.of(), engine.send("set_clipboard;some text"));
        ClipboardManager clipboard = (ClipboardManager) engine.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("some text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(List.of("@get_clipboard_ret;some text"), engine.send("get_clipboard"));
        clipboard.setPrimaryClip(ClipData.newRawUri("Label", android.net.Uri.parse("https://example.com/a")));
        // A clip holding only a URI is answered with the URI's text.
        assertEquals(List.of("@get_clipboard_ret;https://example.com/a"), engine.send("get_clipboard"));
    }

    @Test
    public void signIsTheRotatedDigestOfTheCertificate() {
        PackageInfo info = shadowOf(engine.activity.getPackageManager()).getInternalMutablePackageInfo("com.bw.lib");
        // Worked example for the SHA1 check below: the reply is that digest with its first five
        // hex characters, 5ba93, moved to the end.
        info.signatures = new Signature[] {new Signature("00")};
        // SHA1 of one zero byte is 5ba93c9db0cff93f52b521d7420e43f6eda2784f
        assertEquals(List.of("sign_ret;c9db0cff93f52b521d7420e43f6eda2784f5ba93"), engine.send("sign;test;SHA1"));
        // Both test and the app's own id are accepted as the package argument; an unknown package,
        // or an empty signature array, gives an empty value.
        assertEquals(List.of("sign_ret;5adfe0da089cdf634904fd59f7193b88"), engine.send("sign;com.bw.lib;MD5"));
        assertEquals(List.of("sign_ret;"), engine.send("sign;com.example.none;MD5"));
        info.signatures = new Signature[0];
        assertEquals(List.of("sign_ret;"), engine.send("sign;test;MD5"));
    }

    @Test
    public void joinQQStartsTheGroupIntent() {
        // The command sends no reply but starts an activity whose data URI ends in k%3DKEY;
        // without a key, no activity starts.
        assertEquals(List.of(), engine.send("join_qq;KEY"));
        Intent intent = shadowOf(engine.activity).getNextStartedActivity();
        assertTrue(intent.getData().toString(), intent.getData().toString().endsWith("k%3DKEY"));
        assertEquals(List.of(), engine.send("join_qq"));
        assertNull(shadowOf(engine.activity).getNextStartedActivity());
    }

    @Test
    public void safeArea() {
        assertEquals(List.of("@safe_area_ret;-1"), engine.send("safe_area"));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field, so it is written by reflection and restored in finally
        // for the tests that follow.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            ShadowBuild.setManufacturer("OPPO");
            shadowOf(engine.activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
            // On SDK 27, with this manufacturer and its screen feature, the reply is 80; changing
            // only the manufacturer brings back -1.
            assertEquals(List.of("@safe_area_ret;80"), engine.send("safe_area"));
            ShadowBuild.setManufacturer("Acme");
            assertEquals(List.of("@safe_area_ret;-1"), engine.send("safe_area"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
