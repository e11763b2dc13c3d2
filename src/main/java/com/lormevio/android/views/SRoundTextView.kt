package com.lormevio.android.views

/**
 * Declared without a body or constructors.
 */
public open class SRoundTextView
