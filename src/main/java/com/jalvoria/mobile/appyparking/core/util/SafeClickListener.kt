/*
 * Forwards each click the base class passes to onClickAction on to the given lambda, passing the
 * threshold in milliseconds, 2000 by default, to the base class.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.view.View

class SafeClickListener(
    clickThresholdMs: Long = 2000,
    private val action: (View) -> Unit,
) : BaseClickListener(clickThresholdMs) {
    override fun onClickAction(v: View) {
        action(v)
    }
}
