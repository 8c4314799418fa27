/*
 * Returns a copy of a layered icon with only its marked layer tinted, or null when that is not
 * possible.
 */
package com.jalvoria.mobile.appyparking.ui.parking.utils

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import com.jalvoria.mobile.appyparking.R

fun Drawable.applyColorTintOnDrawableOrNull(colorInt: Int?): Drawable? {
    colorInt ?: return null
    val layeredDrawable = (this as? LayerDrawable) ?: return null

    layeredDrawable.findDrawableByLayerId(R.id.iconLayerWithTintChange) ?: return null

    // The drawable is copied and mutated, so the tint does not change the drawable shared from
    // resources.
    val newLd = layeredDrawable.constantState?.newDrawable()?.mutate() as? LayerDrawable

    newLd
        ?.findDrawableByLayerId(R.id.iconLayerWithTintChange)
        ?.colorFilter = PorterDuffColorFilter(colorInt, PorterDuff.Mode.SRC_IN)

    return newLd
}
