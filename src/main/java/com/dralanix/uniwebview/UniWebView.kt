/*
 * A web view that runs JavaScript, uses the user agent last passed to setDefaultUserAgent, and
 * opens a page's new windows as full-size web views added to its own parent. While such a popup is
 * open, it answers the back and forward checks in place of this view. When the page closes that
 * window, the popup is removed from its parent and forgotten. The companion holds the shared user
 * agent and checks whether the device has the web view feature.
 */
package com.dralanix.uniwebview

import android.content.Context
import android.content.pm.PackageManager
import android.os.Message
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

class UniWebView(context: Context) : WebView(context) {
    /**
     * The web view that the page opened as a new window, kept until the page closes it.
     */
    private var popupWebView: WebView? = null

    init {
        // A null default keeps the web view's own user agent; the value is read only here, so
        // setDefaultUserAgent changes only views built after the call.
        defaultUserAgent?.let { settings.userAgentString = it }
        settings.javaScriptEnabled = true
        settings.setSupportMultipleWindows(true)
        webViewClient = WebViewClient()
        webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                val popup = WebView(context)
                popup.webViewClient = WebViewClient()
                popup.webChromeClient = object : WebChromeClient() {
                    override fun onCloseWindow(window: WebView) {
                        (window.parent as? ViewGroup)?.removeView(window)
                        popupWebView = null
                    }
                }
                (parent as? ViewGroup)?.addView(popup, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                popupWebView = popup
                (resultMsg.obj as WebViewTransport).webView = popup
                resultMsg.sendToTarget()
                return true
            }
        }
    }

    fun canGoBackWithPopupWebView(): Boolean = popupWebView?.canGoBack() ?: canGoBack()

    fun canGoForwardWithPopupWebView(): Boolean = popupWebView?.canGoForward() ?: canGoForward()

    companion object {
        private var defaultUserAgent: String? = null

        fun isWebViewSupported(context: Context): Boolean {
            return context.packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)
        }

        fun setDefaultUserAgent(userAgent: String?) {
            defaultUserAgent = userAgent
        }
    }
}
