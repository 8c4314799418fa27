/*
 * Pairs a drawable resource with an optional colour resource used to tint it.
 */
package com.jalvoria.mobile.appyparking.core.util

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

data class DrawableUiModel(
    @param:DrawableRes val resId: Int,
    @param:ColorRes val iconColor: Int? = null
)
