/*
 * Sets the model's drawable on an ImageView, tinted with its resolved colour when one is given.
 */
@file:JvmName("DrawableUiModelKt")

package com.jalvoria.mobile.appyparking.core.util

import android.widget.ImageView
import com.jalvoria.mobile.appyparking.ui.parking.utils.applyColorTintOnDrawableOrNull

fun ImageView.applyDrawable(model: DrawableUiModel) {
    val tintColor = model.iconColor?.let { context.color(it) }

    val tinted = context.drawable(model.resId).applyColorTintOnDrawableOrNull(
        tintColor
    )

    if (tinted != null) {
        setImageDrawable(tinted)
    } else {
        // When the tint helper gives null, the colour is applied as a view filter instead, or a
        // filter left by an earlier call is cleared.
        setImageDrawable(context.drawable(model.resId))
        if (tintColor != null) {
            setColorFilter(tintColor)
        } else {
            clearColorFilter()
        }
    }
}
