package com.dralanix.uniwebview

import android.content.Context
import com.unity3d.player.UnityPlayer

internal object IsWebViewSupportedLambda : Function0<Boolean> {
    override fun invoke(): Boolean {
        val currentActivity = UnityPlayer.currentActivity
        // Throws a NullPointerException if no current activity exists, rather than reporting
        // unsupported.
        return UniWebView.isWebViewSupported((currentActivity as Context?)!!)
    }
}
