/*
 * Reads the system default user agent through the current Unity activity and stores it as
 * UniWebView's default user agent.
 */
package com.dralanix.uniwebview

import android.webkit.WebSettings
import com.unity3d.player.UnityPlayer

internal object PrepareLambda : Function0<Unit> {
    override fun invoke() {
        try {
            UniWebView.setDefaultUserAgent(
                WebSettings.getDefaultUserAgent(UnityPlayer.currentActivity)
            )
        } catch (exception: Exception) {
            // An exception from reading or storing the agent is logged as critical and swallowed
            // rather than passed to the caller.
            Logger.getInstance().critical(
                "Exception when preparing web view. This usually means there is no web view on the device and the whole UniWebView won't work. " + exception.message
            )
        }
    }
}
