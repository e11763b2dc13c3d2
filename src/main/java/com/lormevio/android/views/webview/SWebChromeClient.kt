/*
 * Shows a web page's JavaScript alert, confirm and prompt calls as the app's own Anko dialogs,
 * titled with the app name and a warning icon. The dialogs cannot be cancelled, and key presses
 * are ignored, so the user has to press a button. Each handler returns true, and the pending
 * JsResult is answered only from a button or cancel callback. The progress, title and icon
 * callbacks only call the base class and can be overridden by subclasses.
 */
package com.lormevio.android.views.webview

import android.graphics.Bitmap
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import com.lormevio.views.R
import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.editText
import org.jetbrains.anko.verticalLayout

open class SWebChromeClient: WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }


    override fun onReceivedTitle(view: WebView, title: String?) {
        super.onReceivedTitle(view, title)
    }

    override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
        super.onReceivedIcon(view, icon)
    }

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        view.context.alert(message) {
            setCancelable( false )
            setTitleResource( R.string.app_name)
            setIconResource( android.R.drawable.ic_dialog_alert)

            positiveButton(R.string.btn_ok) {
                result.confirm()
            }
            // Swallow key presses so the dialog can only be closed through its buttons
            onKeyPressed { _, _, _ ->
                true
            }

        }.show()

        // Returning true tells the WebView this class handles the alert, so the script waits until
        // result.confirm() runs from the OK button.
        return true
    }

    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        view.context.alert(message) {
            setCancelable(false)
            setTitleResource(R.string.app_name)
            setIconResource(android.R.drawable.ic_dialog_alert)

            positiveButton(R.string.btn_ok) {
                result.confirm()
            }
            negativeButton(R.string.btn_cancel) {
                result.cancel()
            }
            onKeyPressed { _, _, _ ->
                true
            }
            // Answers the pending confirm with cancel if the dialog is cancelled, so the script is
            // not left waiting.
            onCancelled {
                result.cancel()
            }
        }.show()
        return true
    }

    override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
        // Is filled in while customView builds the dialog, so the OK lambda below can read the
        // field afterwards.
        var editPrompt: EditText? = null

        view.context.alert( message ) {
            setCancelable( false )
            setTitleResource( R.string.app_name)
            setIconResource( android.R.drawable.ic_dialog_alert )

            positiveButton(R.string.btn_ok) {
                // Sends the field's current text back as the prompt answer. The field starts with
                // defaultValue.
                result.confirm(editPrompt?.text.toString())
            }
            negativeButton(R.string.btn_cancel) {
                result.cancel()
            }
            onKeyPressed { _, _, _ ->
                true
            }
            onCancelled {
                result.cancel()
            }
            customView {
                verticalLayout {
                    // Keeps the created EditText in editPrompt, which the OK button handler reads.
                    editPrompt = editText {
                        setText(defaultValue)
                    }
                }
            }
        }.show()

        return true
    }



    companion object {
        private val TAG = SWebChromeClient::class.java.name
    }


}
