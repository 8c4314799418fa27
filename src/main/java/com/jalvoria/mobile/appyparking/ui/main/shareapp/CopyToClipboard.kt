/*
 * A share option whose type alone selects the copy-to-clipboard action.
 */
package com.jalvoria.mobile.appyparking.ui.main.shareapp

import android.graphics.drawable.Drawable

class CopyToClipboard(
    override val name: String,
    override val drawable: Drawable?,
) : ShareOption(name, drawable)
