/*
 * Checks web view support against the current Unity activity, which must be non-null or !! throws.
 */
package com.dralanix.uniwebview

import com.unity3d.player.UnityPlayer

internal object IsWebViewSupportedLambda : Function0<Boolean> {
    override fun invoke(): Boolean {
        return UniWebView.isWebViewSupported(UnityPlayer.currentActivity!!)
    }
}
