/*
 * Returns canGoForwardWithPopupWebView from the web view of the given container.
 */
package com.dralanix.uniwebview

internal object CanGoForwardLambda : Function1<UniWebViewContainer, Boolean> {
    override fun invoke(it: UniWebViewContainer): Boolean {
        return it.webView.canGoForwardWithPopupWebView()
    }
}
