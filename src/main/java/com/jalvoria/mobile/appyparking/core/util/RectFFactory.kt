package com.jalvoria.mobile.appyparking.core.util

import android.graphics.RectF

/**
 * Factory class, which provides easy way to build [RectF] with custom parameters-type
 */
object RectFFactory {
    /**
     * This is the same as calling [RectF] constructor, but to make it more explicit we have this fun
     * Usage:
     *      val rectF = fromLTWH(0,0,100,200)
     *      rectF.left == 0f
     *      rectF.top == 0f
     *      rectF.right == 100f
     *      rectF.bottom == 200f
     */
    fun fromLTWH(left: Float, top: Float, width: Float, height: Float) =
        RectF(left, top, left + width, top + height)
}
