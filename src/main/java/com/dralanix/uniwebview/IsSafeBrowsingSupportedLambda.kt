package com.dralanix.uniwebview

import android.content.Context
import com.unity3d.player.UnityPlayer

internal object IsSafeBrowsingSupportedLambda : Function0<Boolean> {
    override fun invoke(): Boolean {
        val currentActivity = UnityPlayer.currentActivity
        // The double-bang throws a NullPointerException when no current activity is set, instead
        // of returning false.
        return UniWebViewSafeBrowsing.isSafeBrowsingSupported((currentActivity as Context?)!!)
    }
}
