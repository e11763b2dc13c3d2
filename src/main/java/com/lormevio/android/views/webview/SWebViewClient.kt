package com.lormevio.android.views.webview

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lormevio.android.base.extensions.param
import com.lormevio.android.base.utils.SQrCodeUtil

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

open class SWebViewClient : WebViewClient() {

    companion object {
        private val TAG = SWebViewClient::class.java.name
        private const val serviceName = "services"
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {

    }

    /**
     * Returning null, which the super call does by default, lets the WebView fetch the resource
     * itself.
     */
    override fun shouldInterceptRequest(view: WebView,
                                        request: WebResourceRequest): WebResourceResponse? {
        Log.d(TAG, "shouldInterceptRequest===" + request.url)

        val url = request.url.toString()
        Log.e(TAG, "url1=$url")
        if (url.startsWith("$serviceName://")) {
            return servicesRequest(view, request)
        }
        if (url.startsWith("http://assets/")) {
            return assetsRequest(view, request)
        }
        return super.shouldInterceptRequest(view, request)
    }

    private fun assetsRequest(view: WebView, request: WebResourceRequest): WebResourceResponse {
        val url = request.url.toString()
        Log.e(TAG, "urlhead=" + url.substring(15))
        // The path keeps everything after the first 14 characters, "http://assets/", and is
        // relative to assets/, with no leading slash; a missing asset makes open throw.
        val stream = view.context.assets.open("vue/" + url.substring(14))
        return when {
            url.endsWith(".css") -> WebResourceResponse("text/css",
                "UTF-8",
                stream)
            url.endsWith(".html") -> WebResourceResponse("text/html",
                "UTF-8",
                stream)
            else -> {
                Log.d(TAG, "----------------------------------------------")
                WebResourceResponse("application/x-javascript",
                    "UTF-8",
                    stream)
            }
        }
    }

    private fun servicesRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {

        val url = request.url.toString()
        if (url.startsWith("$serviceName://qrcode")) {
            return servicesQrCodeRequest(view, request)
        }
        return null
    }

    private fun servicesQrCodeRequest(view: WebView, request: WebResourceRequest): WebResourceResponse {
        // The "context" query parameter is URL-decoded and becomes the text encoded in the QR
        // code.
        val context = Uri.decode(request.param("context"))
        var size = 200
        // Any parse failure, such as "size=abc", leaves the size at 200.
        try {
            size = Integer.parseInt(request.param("size"))
        } catch (e: Exception) {
            // keep the default size
        }
        val qrcode = SQrCodeUtil.createQrCode(context, size)
        val bmpOutput = ByteArrayOutputStream()
        // The !! throws if createQrCode returns null, and PNG ignores the quality value of 100.
        qrcode!!.compress(Bitmap.CompressFormat.PNG, 100, bmpOutput)
        val qrcodeInput = ByteArrayInputStream(bmpOutput.toByteArray())
        return WebResourceResponse("image/png", "UTF-8", qrcodeInput)
    }
}
