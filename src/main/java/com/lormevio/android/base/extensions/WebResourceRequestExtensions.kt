package com.lormevio.android.base.extensions

import android.webkit.WebResourceRequest

/**
 * The URL's query parameter of that name, or null.
 */
fun WebResourceRequest.param(name: String): String? = url.getQueryParameter(name)
