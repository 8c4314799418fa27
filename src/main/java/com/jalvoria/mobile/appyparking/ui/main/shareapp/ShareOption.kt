package com.jalvoria.mobile.appyparking.ui.main.shareapp

import android.graphics.drawable.Drawable

/**
 * One tile of the share-app sheet: a label and an icon.
 */
sealed class ShareOption(
    open val name: String,
    open val drawable: Drawable?,
)
