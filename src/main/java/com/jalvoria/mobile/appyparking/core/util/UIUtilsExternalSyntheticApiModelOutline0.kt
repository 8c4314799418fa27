/*
 * Static wrappers, each around one platform call: creating a notification channel, and setting a
 * text paint's underline thickness or color. Overloads are told apart only by parameter types.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.app.NotificationChannel
import android.text.TextPaint

// Outlined calls to APIs that need a newer platform level.
internal object UIUtilsExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun m(
        channelId: String,
        name: CharSequence,
        importance: Int,
    ): NotificationChannel = NotificationChannel(channelId, name, importance)

    @JvmStatic
    fun m() {}

    @JvmStatic
    fun m(paint: TextPaint, underlineThickness: Float) {
        // Requires API 29 or later.
        paint.underlineThickness = underlineThickness
    }

    @JvmStatic
    fun m(paint: TextPaint, underlineColor: Int) {
        // Requires API 29 or later.
        paint.underlineColor = underlineColor
    }
}
