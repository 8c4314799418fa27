/*
 * Resolves a Title to display text, returning null when its value is null.
 */
@file:JvmName("TitleKt")

package com.jalvoria.mobile.appyparking.core.util

import android.content.Context

fun Title.getString(context: Context): String? = when (this) {
    is Title.Text -> value
    is Title.Resource -> value?.let { context.getString(value) }
}
