/*
 * Rebuilds a TextView's current text as a SpannableString with one span over the first occurrence
 * of the given substring, then sets it back as spannable text. The click variant also installs
 * LinkMovementMethod, without which taps on a ClickableSpan are not delivered.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

fun TextView.setClickableSpan(
    subStringWithLink: String,
    color: Int,
    underline: Boolean,
    callback: () -> Unit,
) {
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(textView: View) {
            callback()
        }

        // Paint colour and underline come from the arguments instead of the link colour that
        // ClickableSpan would apply by default.
        override fun updateDrawState(paint: TextPaint) {
            paint.color = color
            paint.isUnderlineText = underline
        }
    }

    // Copying from this.text keeps spans already on the text, so repeated calls add links instead
    // of replacing earlier ones.
    val spannable = SpannableString(this.text)
    spannable.setSpan(
        clickableSpan,
        spannable.indexOf(subStringWithLink),
        spannable.indexOf(subStringWithLink) + subStringWithLink.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    this.setText(spannable, TextView.BufferType.SPANNABLE)
    this.movementMethod = LinkMovementMethod.getInstance()
}

fun TextView.setBoldSpan(
    subStringWithLink: String,
) {
    val spannable = SpannableString(this.text)
    val styleSpan = StyleSpan(Typeface.BOLD)
    spannable.setSpan(
        styleSpan,
        spannable.indexOf(subStringWithLink),
        spannable.indexOf(subStringWithLink) + subStringWithLink.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    this.setText(spannable, TextView.BufferType.SPANNABLE)
}
