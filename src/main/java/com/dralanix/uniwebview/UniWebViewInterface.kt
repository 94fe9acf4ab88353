/*
 * Keeps the web view containers in a map by name and routes the engine's calls to them. Every call
 * goes through onUiThread, which runs the block at once on the main thread, or posts it to the
 * current activity and blocks the caller until it has run. withContainer adds the name lookup and
 * the value returned for an unknown name. Calling init again with a name already in use replaces
 * that name's map entry.
 */
package com.dralanix.uniwebview

import android.os.Looper
import com.unity3d.player.UnityPlayer
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

/**
 * The entry points that the engine calls by name. Each runs on the UI thread and returns its result;
 * a web view name that was never created gives false or 0.
 */
object UniWebViewInterface {
    /**
     * Read and written only inside onUiThread blocks, so every access happens on the main thread.
     */
    private val containers = HashMap<String, UniWebViewContainer>()

    private fun <T> onUiThread(block: () -> T): T {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return block()
        }
        // FutureTask carries the block's result back; if the block throws, get() rethrows that
        // exception wrapped in an ExecutionException.
        val task = FutureTask(Callable { block() })
        UnityPlayer.currentActivity.runOnUiThread(task)
        // Blocks the calling thread until the main thread has run the task.
        return task.get()
    }

    private fun <T> withContainer(name: String, missing: T, lambda: (UniWebViewContainer) -> T): T {
        return onUiThread { containers[name]?.let(lambda) ?: missing }
    }

    @JvmStatic
    fun prepare() = onUiThread(PrepareLambda)

    @JvmStatic
    fun isWebViewSupported(): Boolean = onUiThread(IsWebViewSupportedLambda)

    @JvmStatic
    fun isSafeBrowsingSupported(): Boolean = onUiThread(IsSafeBrowsingSupportedLambda)

    @JvmStatic
    fun init(name: String, x: Int, y: Int, width: Int, height: Int) = onUiThread {
        containers[name] = UniWebViewContainer(UnityPlayer.currentActivity, name, x, y, width, height)
    }

    @JvmStatic
    fun load(name: String, url: String) = withContainer(name, Unit) { it.webView.loadUrl(url) }

    @JvmStatic
    fun show(name: String, fade: Boolean, edge: Int, duration: Float, identifier: String): Boolean =
        withContainer(name, false, ShowLambda(fade, edge, duration, identifier))

    @JvmStatic
    fun hide(name: String, fade: Boolean, edge: Int, duration: Float, identifier: String): Boolean =
        withContainer(name, false, HideLambda(fade, edge, duration, identifier))

    @JvmStatic
    fun animateTo(name: String, x: Int, y: Int, width: Int, height: Int, duration: Float, delay: Float, identifier: String): Boolean =
        withContainer(name, false, AnimateToLambda(x, y, width, height, duration, delay, identifier))

    @JvmStatic
    fun canGoBack(name: String): Boolean = withContainer(name, false, CanGoBackLambda)

    @JvmStatic
    fun canGoForward(name: String): Boolean = withContainer(name, false, CanGoForwardLambda)

    @JvmStatic
    fun getWebViewAlpha(name: String): Float = withContainer(name, 0f, GetWebViewAlphaLambda)
}
