package com.jalvoria.mobile.appyparking.core.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Opens the soft keyboard for the given view, which should already hold the focus.
 */
fun showKeyboard(view: View) {
    val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Closes the soft keyboard opened for the given view's window.
 */
fun hideKeyboard(view: View) {
    val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Calls the listener with true when the soft keyboard opens and false when it closes, checked on
 * every layout of this view's tree. Only changes are reported, starting with the first layout.
 */
fun View.addKeyboardVisibilityListener(onKeyboardVisibilityChanged: (isVisible: Boolean) -> Unit) {
    var lastVisible: Boolean? = null
    viewTreeObserver.addOnGlobalLayoutListener {
        val isVisible = ViewCompat.getRootWindowInsets(this)?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
        if (isVisible != lastVisible) {
            lastVisible = isVisible
            onKeyboardVisibilityChanged(isVisible)
        }
    }
}
