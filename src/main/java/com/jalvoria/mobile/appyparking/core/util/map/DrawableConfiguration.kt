/*
 * Bundles a drawable resource id with its width, height and padding rectangle.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.graphics.Rect

data class DrawableConfiguration(
  val resId: Int,
  val width: Int,
  val height: Int,
  val paddings: Rect
)
