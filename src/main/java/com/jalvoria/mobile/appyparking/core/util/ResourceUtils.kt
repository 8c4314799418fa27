package com.jalvoria.mobile.appyparking.core.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.core.content.ContextCompat

/**
 * More comfortable way to get color
 */
@ColorInt
fun Context.color(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this, id)
}

/**
 * More comfortable way to get [Drawable]
 */
fun Context.drawable(@DrawableRes id: Int): Drawable {
    // ContextCompat.getDrawable can return null; the !! turns that into a NullPointerException
    // here.
    return ContextCompat.getDrawable(this, id)!!
}

/**
 * More comfortable way to get dimension in px
 */
@Px
fun Context.dimenAsPx(@DimenRes dimenResId: Int): Int {
    // Adding 0.5 before truncation rounds to the nearest pixel for non-negative sizes, e.g. 10.6
    // px becomes 11.
    return (this.resources.getDimension(dimenResId) + 0.5f).toInt()
}

/**
 * More comfortable way to get dimension in dp
 */
fun Context.dimen(@DimenRes dimenResId: Int): Float {
    // Dividing by density converts px to dp, e.g. 48 px at density 3.0 gives 16 dp.
    return this.resources.getDimension(dimenResId) / this.resources.displayMetrics.density
}
