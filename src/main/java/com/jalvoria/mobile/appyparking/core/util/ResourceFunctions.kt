package com.jalvoria.mobile.appyparking.core.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

/*
 * The resource helpers of ResourceUtils.kt in the form some callers use: the Context passed as the
 * first argument instead of as the receiver.
 */

@ColorInt
fun color(context: Context, @ColorRes id: Int): Int = context.color(id)

fun drawable(context: Context, @DrawableRes id: Int): Drawable = context.drawable(id)

fun dimen(context: Context, @DimenRes dimenResId: Int): Float = context.dimen(dimenResId)
