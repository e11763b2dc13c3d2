/*
 * Calls the JavaScript prompt and confirm hooks of SWebView's chrome client directly. It then
 * clicks the buttons of the dialog the client shows and checks how the JsResult is settled. answer
 * records the result that the framework hands to the receiver lambda when the result is confirmed
 * or cancelled.
 */
package com.lormevio.android.views.webview

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.widget.EditText
import com.lormevio.views.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SWebChromeClientTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val view = SWebView(activity)
    private var answer: JsResult? = null

    private fun click(button: Int) {
        // The latest dialog is the one the client just showed; idling runs the work the click
        // posts, so the result is settled before the asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun promptConfirmsWithTheEditedText() {
        val result = JsPromptResult { answer = it }
        // A return of true means the client handles the prompt with its own dialog.
        assertTrue(view.webChromeClient!!.onJsPrompt(view, "http://page", "name?", "guest", result))

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).title)
        // customView wraps the content in a FrameLayout, so its first child is the vertical layout
        // and that layout's first child is the EditText.
        val layout = (shadowOf(dialog).view as ViewGroup).getChildAt(0) as ViewGroup
        val edit = layout.getChildAt(0) as EditText
        assertEquals("guest", edit.text.toString())

        edit.setText("alice")
        // The positive button confirms with the field's text at click time, not with the default.
        click(AlertDialog.BUTTON_POSITIVE)
        assertEquals(result, answer)
        assertTrue(result.result)
        assertEquals("alice", result.stringResult)
    }

    @Test
    fun cancelOnConfirmCancelsTheResult() {
        val result = JsResult { answer = it }
        assertTrue(view.webChromeClient!!.onJsConfirm(view, "http://page", "sure?", result))
        click(AlertDialog.BUTTON_NEGATIVE)
        // On a confirm, the negative button cancels the result instead of confirming it.
        assertTrue(shadowOf(result).wasCancelled())
    }
}
