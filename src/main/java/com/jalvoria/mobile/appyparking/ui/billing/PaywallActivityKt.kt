/*
 * Finishes an activity, letting PaywallActivity take its own exit path instead of a plain finish.
 */
@file:JvmName("PaywallActivityKt")

package com.jalvoria.mobile.appyparking.ui.billing

import android.app.Activity

fun Activity.finishPaywallActivity() {
    when (this) {
        is PaywallActivity -> {
            finishOrMoveOnToNextActivity()
        }
        else -> finish()
    }
}
