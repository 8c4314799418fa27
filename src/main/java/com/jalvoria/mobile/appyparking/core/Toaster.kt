/*
 * Shows toasts with a custom layout, one at a time: each call cancels the previous toast before
 * showing the new one, and calls from other threads are posted to the main looper. The
 * string-resource overloads resolve their text and pass it to show(String).
 */
package com.jalvoria.mobile.appyparking.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.jalvoria.mobile.appyparking.R

class Toaster(private val context: Context) {

    /**
     * Last toast shown, kept so the next call can cancel it before showing its own.
     */
    private var toast: Toast? = null

    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    @JvmOverloads
    fun show(@StringRes textResId: Int, duration: Int = Toast.LENGTH_LONG) {
        val text = context.getString(textResId)
        show(text, duration)
    }

    fun show(@StringRes textResId: Int, duration: Int, vararg formatArgs: Any?) {
        val text = context.getString(textResId, *formatArgs)

        show(text, duration)
    }

    @JvmOverloads
    fun show(text: String, duration: Int = Toast.LENGTH_LONG) {
        val showToastRunnable: Runnable = Runnable {
            toast?.cancel()
            toast = Toast.makeText(context, text, duration)

            val layout: View =
                LayoutInflater.from(context).inflate(R.layout.toast, null)

            val textView = layout.findViewById<TextView>(
                R.id.message
            )

            textView.text = text

            toast!!.view = layout
            toast!!.show()
        }

        // Calls off the main thread are posted to the main looper; on the main thread the runnable
        // runs at once, so the toast shows before show returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(showToastRunnable)
        } else {
            showToastRunnable.run()
        }
    }
}
