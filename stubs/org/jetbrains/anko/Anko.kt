/*
 * A stand-in for Anko, which no registry here serves: only the members that SWebChromeClient and
 * SQrCodeView call, in the form they call them, built on android.app.AlertDialog.Builder.
 */
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

/// dp to whole pixels at the screen density
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/// builds, but does not show, a dialog with the message; init sets the rest
fun Context.alert(message: CharSequence, init: AlertBuilder.() -> Unit): AlertBuilder =
        AlertBuilder(this).apply {
            builder.setMessage(message)
            init()
        }

class AlertBuilder(val context: Context) {
    internal val builder = AlertDialog.Builder(context)

    fun setCancelable(cancelable: Boolean) {
        builder.setCancelable(cancelable)
    }

    fun setTitleResource(titleResource: Int) {
        builder.setTitle(titleResource)
    }

    fun setIconResource(iconResource: Int) {
        builder.setIcon(iconResource)
    }

    fun positiveButton(textResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(textResource) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(textResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(textResource) { dialog, _ -> onClicked(dialog) }
    }

    fun onKeyPressed(handler: (dialog: DialogInterface, keyCode: Int, event: KeyEvent) -> Boolean) {
        builder.setOnKeyListener { dialog, keyCode, event -> handler(dialog, keyCode, event) }
    }

    fun onCancelled(handler: (dialog: DialogInterface) -> Unit) {
        builder.setOnCancelListener { dialog -> handler(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

/// the dialog's content: the views that init adds
fun AlertBuilder.customView(init: ViewGroup.() -> Unit) {
    // The added views are wrapped in a FrameLayout, one level deeper than in Anko, which sets the
    // first view built as the content.
    builder.setView(FrameLayout(context).apply(init))
}

fun ViewGroup.verticalLayout(init: LinearLayout.() -> Unit): LinearLayout =
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            init()
            this@verticalLayout.addView(this)
        }

fun ViewGroup.editText(init: EditText.() -> Unit): EditText =
        EditText(context).apply {
            init()
            this@editText.addView(this)
        }
