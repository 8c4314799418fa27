package com.jalvoria.mobile.appyparking.ui.main

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.jalvoria.mobile.appyparking.R

@StringRes
fun ParkingPayButtonType.toStringResId() = when (this) {
    ParkingPayButtonType.Pay -> R.string.pay
    ParkingPayButtonType.ParkNow -> R.string.park_now
}

/**
 * ParkNow has no icon, so the result is nullable and callers must handle null.
 */
@DrawableRes
fun ParkingPayButtonType.toDrawable() = when (this) {
    ParkingPayButtonType.Pay -> R.drawable.ic_open_external_tool
    ParkingPayButtonType.ParkNow -> null
}
