/*
 * Builds one SWebView and checks that its constructor enables JavaScript and sets LOAD_NO_CACHE.
 * It also checks that the constructor installs SWebChromeClient and SWebViewClient, which the
 * other webview tests call through.
 */
package com.lormevio.android.views.webview

import android.app.Activity
import android.webkit.WebSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SWebViewTest {

    @Test
    fun settingsAndClientsAreInPlace() {
        val view = SWebView(Robolectric.buildActivity(Activity::class.java).setup().get())
        assertTrue(view.settings.javaScriptEnabled)
        assertEquals(WebSettings.LOAD_NO_CACHE, view.settings.cacheMode)
        assertTrue(view.webChromeClient is SWebChromeClient)
        assertTrue(view.webViewClient is SWebViewClient)
    }
}
