package com.dralanix.uniwebview

import android.content.Context
import android.os.Build

object UniWebViewSafeBrowsing {
    /**
     * Safe browsing needs a web view, and the web view's safe browsing API of SDK 27.
     */
    fun isSafeBrowsingSupported(context: Context): Boolean {
        // The SDK check comes first, so the feature lookup runs only from API 27 up.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && UniWebView.isWebViewSupported(context)
    }
}
