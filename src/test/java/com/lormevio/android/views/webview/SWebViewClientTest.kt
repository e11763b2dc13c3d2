package com.lormevio.android.views.webview

import android.app.Activity
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SWebViewClientTest {
    private val view = SWebView(Robolectric.buildActivity(Activity::class.java).setup().get())

    /** The request as the WebView hands it to its client. */
    private fun intercept(url: String): WebResourceResponse? =
            view.webViewClient.shouldInterceptRequest(view, object : WebResourceRequest {
                // The remaining members return fixed values for a plain main-frame GET, with no
                // gesture and no redirect.
                override fun getUrl() = Uri.parse(url)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            })

    /** The size of the PNG answered for the url, and the text zxing reads in it. */
    private fun qrCode(url: String): Pair<Int, String> {
        val response = intercept(url)!!
        assertEquals("image/png", response.mimeType)
        // The PNG is decoded back to a bitmap; its width and height must match, since size is used
        // for both sides.
        val bitmap = BitmapFactory.decodeStream(response.data)
        assertEquals(bitmap.width, bitmap.height)
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // RGBLuminanceSource takes the ARGB ints and HybridBinarizer turns them into black and
        // white; decode throws when no code is found, which fails the test.
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return Pair(bitmap.width, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
    }

    @Test
    fun qrCodeServiceAnswersWithAPng() {
        // getQueryParameter percent-decodes context, so %20 becomes a space, and size=160 gives a
        // 160 px side.
        assertEquals(Pair(160, "hello world"), qrCode("services://qrcode?context=hello%20world&size=160"))
        // Without size the side is 200, and percent-encoded UTF-8 text must come back unchanged.
        assertEquals(Pair(200, "你好"), qrCode("services://qrcode?context=%E4%BD%A0%E5%A5%BD"))
    }

    @Test
    fun pageAssetsAreServedFromVue() {
        val page = intercept("http://assets/index.html")!!
        assertEquals("text/html", page.mimeType)
        // The whole body, including its trailing newline, must equal the file's content, read as
        // UTF-8 text.
        assertEquals("<html><body>index</body></html>\n", page.data.reader().readText())
        assertEquals("text/css", intercept("http://assets/app.css")!!.mimeType)
    }

    @Test
    fun otherRequestsGoOnToTheWebView() {
        // A host other than assets, or a service other than qrcode, is not intercepted.
        assertNull(intercept("https://example.org/index.html"))
        assertNull(intercept("services://other?context=x"))
    }
}
