/*
 * Exercises the plugin's web view interface inside a Robolectric-built MainActivity. It checks
 * view state and the callbacks the plugin sends through UnitySendMessage. Each test captures
 * standard output, where UnitySendMessage prints its messages, and restores it afterwards. runFor
 * steps the main looper and clock so that timed transitions advance by known amounts. create
 * registers a named web view and returns its container, on which later calls by that name act.
 */
package com.dralanix.uniwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bw.sdk.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    MainActivity activity;
    /**
     * Collects everything printed during a test, the UnitySendMessage lines among it, so asserts
     * can search its text for callback ids.
     */
    final ByteArrayOutputStream engine = new ByteArrayOutputStream();
    /**
     * The real standard output, saved when the test object is built so restore can put it back
     * after each test.
     */
    PrintStream out = System.out;

    @Before
    public void start() {
        // setup takes the activity through its create, start and resume stages before every test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The engine stand-in prints what UnitySendMessage hands it.
        System.setOut(new PrintStream(engine, true));
    }

    @After
    public void restore() {
        System.setOut(out);
    }

    /** Runs the main looper's tasks, animation frames among them, for this long on the clock. */
    static void runFor(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        // Robolectric runs a frame as due at once and moves the clock on by one frame as it runs.
        while (SystemClock.uptimeMillis() < end && !looper.getNextScheduledTaskTime().isZero()
                && looper.getNextScheduledTaskTime().toMillis() <= end) {
            looper.runOneTask();
        }
        // Moves the clock the rest of the way, so runFor(100) starting at 1000 ends at 1100 even
        // if only a few frames ran.
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    UniWebViewContainer create(String name) {
        // Registers a web view at 0,0 sized 320x480. Its container is taken as the newest child of
        // the content view, so this expects init to add it last.
        UniWebViewInterface.init(name, 0, 0, 320, 480);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (UniWebViewContainer) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void prepareAndSupport() {
        // Both checks follow the web view system feature, which is off until the test sets it.
        assertFalse(UniWebViewInterface.isWebViewSupported());
        assertFalse(UniWebViewInterface.isSafeBrowsingSupported());
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        assertTrue(UniWebViewInterface.isWebViewSupported());
        assertTrue(UniWebViewInterface.isSafeBrowsingSupported());

        UniWebViewInterface.prepare();
        // After prepare, a newly created web view carries the platform's default user agent.
        assertEquals(WebSettings.getDefaultUserAgent(activity), create("main").getWebView().getSettings().getUserAgentString());
    }

    @Test
    public void showFadesInAndHideFadesOut() {
        UniWebViewContainer container = create("main");
        assertEquals(View.GONE, container.getVisibility());
        // true asks for a fade, and 0.3 is the duration in seconds, as the timings show: 100 ms
        // in, alpha is partway; after 300 ms more it is 1.
        assertTrue(UniWebViewInterface.show("main", true, 0, 0.3f, "s1"));
        runFor(100);
        assertEquals(View.VISIBLE, container.getVisibility());
        float midway = UniWebViewInterface.getWebViewAlpha("main");
        assertTrue(String.valueOf(midway), midway > 0f && midway < 1f);
        // The id s1 is reported only once the transition has finished.
        assertFalse(engine.toString().contains("s1"));
        runFor(300);
        assertEquals(1f, UniWebViewInterface.getWebViewAlpha("main"), 0f);
        assertTrue(engine.toString().contains("UnitySendMessage main.ShowTransitionFinished: s1"));
        // Already shown: nothing starts.
        assertFalse(UniWebViewInterface.show("main", true, 0, 0.3f, "s2"));

        assertTrue(UniWebViewInterface.hide("main", true, 0, 0.3f, "h1"));
        // Hiding ends at alpha 0, sets the view to GONE and then reports h1.
        runFor(400);
        assertEquals(0f, UniWebViewInterface.getWebViewAlpha("main"), 0f);
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(engine.toString().contains("UnitySendMessage main.HideTransitionFinished: h1"));
    }

    @Test
    public void showSlidesInFromItsEdge() {
        UniWebViewContainer container = create("main");
        // false slides instead of fading. With 3 the view starts below its place (positive
        // translationY shrinking to 0) while alpha stays 1.
        assertTrue(UniWebViewInterface.show("main", false, 3, 0.3f, "s1"));
        runFor(100);
        assertEquals(1f, container.getAlpha(), 0f);
        assertTrue(String.valueOf(container.getTranslationY()), container.getTranslationY() > 0f);
        assertEquals(0f, container.getTranslationX(), 0f);
        runFor(300);
        assertEquals(0f, container.getTranslationY(), 0f);
        // With 2 the view slides out to the left, so translationX ends negative before the view is
        // hidden.
        assertTrue(UniWebViewInterface.hide("main", false, 2, 0.3f, "h1"));
        runFor(400);
        assertTrue(container.getTranslationX() < 0f);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void animateToEndsAtTheFrameAfterItsDelay() {
        UniWebViewContainer container = create("main");
        // Targets x 10, y 20 and a size of 200x300. Together, 0.3 and 0.2 s take 500 ms, so at 300
        // ms a1 is not yet reported, and by 600 ms it is.
        assertTrue(UniWebViewInterface.animateTo("main", 10, 20, 200, 300, 0.3f, 0.2f, "a1"));
        runFor(300);
        assertFalse(engine.toString().contains("a1"));
        runFor(300);
        // The end frame is applied as layout margins and size, not as translation.
        FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(10, frame.leftMargin);
        assertEquals(20, frame.topMargin);
        assertEquals(200, frame.width);
        assertEquals(300, frame.height);
        assertTrue(engine.toString().contains("UnitySendMessage main.AnimateToFinished: a1"));
    }

    @Test
    public void navigationAsksThePopupWhileOneIsOpen() {
        UniWebView webView = create("main").getWebView();
        // Both loads go through the plugin, and the shadow records only the last URL.
        UniWebViewInterface.load("main", "https://example.com/a");
        UniWebViewInterface.load("main", "https://example.com/b");
        // Robolectric's web view keeps no history of its own; the device's engine would.
        shadowOf((WebView) webView).pushEntryToHistory("https://example.com/a");
        shadowOf((WebView) webView).pushEntryToHistory("https://example.com/b");
        assertEquals("https://example.com/b", shadowOf((WebView) webView).getLastLoadedUrl());
        assertTrue(UniWebViewInterface.canGoBack("main"));
        assertFalse(UniWebViewInterface.canGoForward("main"));

        // Opens a popup as a page would: a message carrying a WebViewTransport goes to
        // onCreateWindow, which puts the new web view into it.
        Message open = Message.obtain(new Handler(Looper.getMainLooper()));
        open.obj = webView.new WebViewTransport();
        shadowOf((WebView) webView).getWebChromeClient().onCreateWindow(webView, false, true, open);
        WebView popup = ((WebView.WebViewTransport) open.obj).getWebView();
        // While a popup is open, back and forward answer for the popup, which has no history yet,
        // so back is false even though the main view has some.
        assertFalse(UniWebViewInterface.canGoBack("main"));
        shadowOf(popup).pushEntryToHistory("https://example.com/p");
        shadowOf(popup).pushEntryToHistory("https://example.com/q");
        // After two entries and one step back, the popup can go forward.
        popup.goBack();
        assertTrue(UniWebViewInterface.canGoForward("main"));

        // Closing the popup returns the queries to the main view's own history: back from b, and
        // no forward.
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertTrue(UniWebViewInterface.canGoBack("main"));
        assertFalse(UniWebViewInterface.canGoForward("main"));
    }

    @Test
    public void unknownNamesGiveFalseOrZero() {
        // Each call on a name never created answers false or 0 instead of throwing.
        assertFalse(UniWebViewInterface.show("nosuch", true, 0, 0.3f, "x"));
        assertFalse(UniWebViewInterface.hide("nosuch", true, 0, 0.3f, "x"));
        assertFalse(UniWebViewInterface.animateTo("nosuch", 0, 0, 1, 1, 0f, 0f, "x"));
        assertFalse(UniWebViewInterface.canGoBack("nosuch"));
        assertFalse(UniWebViewInterface.canGoForward("nosuch"));
        assertEquals(0f, UniWebViewInterface.getWebViewAlpha("nosuch"), 0f);
    }
}
