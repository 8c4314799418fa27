/*
 * Builds styled text fluently: each method adds a span to this SpannableString and returns this,
 * so calls chain. The whole-text methods cover 0 to length, and the pattern methods find only the
 * first occurrence with indexOf and leave the text unchanged when it is absent. Spans stack, so
 * later calls add on top of earlier ones rather than replacing them.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.annotation.ColorInt

class SpanString(source: CharSequence) : SpannableString(source) {
    fun textColor(@ColorInt color: Int): SpanString {
        setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun clickable(
        isUnderlineText: Boolean = false,
        listener: View.OnClickListener
    ): SpanString {
        setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener.onClick(widget)
                }

                // Overriding without calling super drops ClickableSpan's default link colour and
                // underline, so only the chosen underline flag applies.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = isUnderlineText
                }
            },
            0,
            this.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return this
    }

    fun substitutePatternWithImage(
        pattern: String,
        drawable: Drawable
    ): SpanString {
        val i = this.indexOf(pattern)
        if (i >= 0) {
            // ImageSpan draws within the drawable's bounds, so they are set to its intrinsic size
            // first; this changes the drawable that was passed in.
            drawable.setBounds(
                0,
                0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            // The image covers exactly the pattern's characters; for example, pattern "[icon]" at
            // index 4 spans 4 to 10.
            setSpan(
                ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                i,
                i + pattern.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        return this
    }

    fun boldText(
        pattern: String
    ): SpanString {
        val i = this.indexOf(pattern)
        if (i == -1) {
            return this
        }
        if (i >= 0) {
            setSpan(StyleSpan(Typeface.BOLD), i, i + pattern.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this
    }

    fun textColor(
        pattern: String,
        @ColorInt color: Int
    ): SpanString {
        val i = this.indexOf(pattern)
        if (i == -1) {
            return this
        }
        if (i >= 0) {
            setSpan(ForegroundColorSpan(color), i, i + pattern.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this
    }

    fun underline(
        pattern: String
    ): SpanString {
        val i = this.indexOf(pattern)
        if (i == -1) {
            return this
        }
        if (i >= 0) {
            // Picks the span class by API level, Q and later versus earlier, and gives both yellow
            // and 10f.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setSpan(ColoredUnderlineSpan(Color.YELLOW, 10f), i, i + pattern.length, 0)
            } else {
                setSpan(ColoredUnderlineSpanPreQ(Color.YELLOW, 10f), i, i + pattern.length, 0)
            }
        }
        return this
    }
}
