package com.bw.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bw.plugin.IPluginListener;
import com.bw.plugin.NativePlugin;
import com.bw.sdk.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The engine's part, under Robolectric: starts MainActivity, listens as the engine, and sends each line
 * of a message file to the plug-ins. A line "call class.method;arg;..." calls that public static method
 * by name, as the engine's Java bridge does, and prints what it returns.
 * Run: mvn -q test-compile exec:exec -Dexample=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Takes the message file's path as its only argument; with none, args[0] throws before any
     * test starts.
     */
    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader, so the file is handed on as a property.
        System.setProperty("example.file", args[0]);
        // Run through JUnit so that RobolectricTestRunner sets up the Android classes for run().
        Result result = new JUnitCore().run(Example.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits with 1 on any failure so a calling script can tell.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so the plug-ins have had
        // onCreate before the first line is sent.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The device has a web view, and an installed APK is signed; Robolectric's package is not, so it gets a certificate here.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature("3082010a0282010100c0ffee")};
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        // This listener stands for the engine: everything a plug-in sends to it is printed.
        NativePlugin.init(activity, new IPluginListener() {
            @Override
            public void onMsg(String msg) {
                System.out.println("engine <- " + msg);
            }
        });
        for (String line : Files.readAllLines(Paths.get(System.getProperty("example.file")))) {
            line = line.trim();
            // Lines are trimmed first, so indented comments and lines of spaces are skipped too.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("engine -> " + line);
            if (line.startsWith("call ")) {
                // The limit of -1 keeps trailing empty fields: "call a.B.m;x;" gives the arguments
                // "x" and "".
                call(line.substring(5).split(";", -1));
            } else {
                NativePlugin.sendMsgToPlugin(line);
            }
            runLooper();
            // Replies that a plug-in sends from its own thread land before the next line.
            Thread.sleep(100);
            runLooper();
            // Page loads that the line started finish only here, after the main looper has run.
            runWebEngine(activity.getWindow().getDecorView());
        }
    }

    static void runLooper() {
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    /**
     * Robolectric's web views finish page loads and keep the loaded pages in their history, as a device's
     * web engine does.
     */
    static final Map<View, String> lastPage = new HashMap<>();

    /**
     * Walks the view tree depth first; only web views are touched.
     */
    static void runWebEngine(View view) {
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            web.performSuccessfulPageLoadClientCallbacks();
            String url = web.getLastLoadedUrl();
            // put returns the URL recorded before, so a page is pushed to history once, not again
            // on every later line.
            if (url != null && !url.equals(lastPage.put(view, url))) {
                web.pushEntryToHistory(url);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                runWebEngine(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void call(String[] parts) throws Exception {
        String target = parts[0];
        // The class name ends at the last dot; a target with no dot makes substring throw.
        int dot = target.lastIndexOf('.');
        Class<?> cls = Class.forName(target.substring(0, dot));
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        // A lone empty argument, as in "call a.B.m;", means none, so a one-argument method cannot
        // be called with "".
        if (args.length == 1 && args[0].isEmpty()) {
            args = new String[0];
        }
        // The first public static method with that name and argument count is used; getMethods has
        // no fixed order, so overloads of equal count are not told apart.
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(target.substring(dot + 1)) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.length) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = convert(args[i], types[i]);
                }
                // An exception inside the method reaches the test wrapped in an
                // InvocationTargetException.
                Object ret = method.invoke(null, values);
                if (method.getReturnType() != void.class) {
                    System.out.println(target + " returned " + ret);
                }
                return;
            }
        }
        throw new NoSuchMethodException(target + " with " + args.length + " arguments");
    }

    /**
     * Only primitive parameters are parsed; any other type gets the string, so a boxed Integer
     * parameter fails at invoke. parseBoolean gives false for anything but "true" in any case.
     */
    static Object convert(String arg, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(arg);
        } else if (type == long.class) {
            return Long.parseLong(arg);
        } else if (type == float.class) {
            return Float.parseFloat(arg);
        } else if (type == double.class) {
            return Double.parseDouble(arg);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(arg);
        }
        return arg;
    }
}
