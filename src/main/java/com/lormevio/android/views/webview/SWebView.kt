/*
 * Provides a WebView subclass that sets up every instance the same way, whether it is built in
 * code or inflated from a layout through the constructor. The init block runs right after the
 * super constructor call. It applies the settings and installs SWebChromeClient and
 * SWebViewClient, so callers need no setup.
 */
package com.lormevio.android.views.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView

open class SWebView: WebView {

    init {
        settings()

        webChromeClient = SWebChromeClient()
        webViewClient = SWebViewClient()

    }

    constructor(context: Context, attrs: AttributeSet? = null): super(context, attrs)



    @SuppressLint("SetJavaScriptEnabled")
    private fun settings() {
        this.settings.run {
            allowFileAccess = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            setSupportZoom(true)
            builtInZoomControls = true
            useWideViewPort = true
            setSupportMultipleWindows(true)
            loadWithOverviewMode = true
            // JavaScript must be on for the page's alert, confirm and prompt calls to reach
            // SWebChromeClient.
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setAppCacheEnabled(true)
            databaseEnabled = true
            domStorageEnabled = true
            setGeolocationEnabled(true)

            // Pinch zoom stays enabled through builtInZoomControls, and only the on-screen zoom
            // buttons are hidden.
            displayZoomControls = false
            // Loads pages from the network and does not use the HTTP cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
    }

    companion object {
        private val TAG = SWebView::class.java.name
    }

}
