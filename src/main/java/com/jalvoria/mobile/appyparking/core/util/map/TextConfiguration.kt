/*
 * Groups a string with a TextPaint and a minimum text size.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.text.TextPaint

data class TextConfiguration(
    val text: String,
    val paint: TextPaint,
    val minTextSize: Float,
)
