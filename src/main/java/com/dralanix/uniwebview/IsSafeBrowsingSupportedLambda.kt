/*
 * Asks UniWebViewSafeBrowsing about support using the current Unity activity; the !! throws if no
 * activity is set.
 */
package com.dralanix.uniwebview

import com.unity3d.player.UnityPlayer

internal object IsSafeBrowsingSupportedLambda : Function0<Boolean> {
    override fun invoke(): Boolean {
        return UniWebViewSafeBrowsing.isSafeBrowsingSupported(UnityPlayer.currentActivity!!)
    }
}
