/*
 * Character span that sets the underline colour and thickness on the paint; it does not itself
 * turn underlining on.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.text.TextPaint
import android.text.style.CharacterStyle

class ColoredUnderlineSpan(
    private val underlineColor: Int,
    private val underlineThickness: Float,
) : CharacterStyle() {
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.underlineColor = underlineColor
        textPaint.underlineThickness = underlineThickness
    }
}
