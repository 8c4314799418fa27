/*
 * A share option whose type alone selects opening the system share chooser.
 */
package com.jalvoria.mobile.appyparking.ui.main.shareapp

import android.graphics.drawable.Drawable

class More(
    override val name: String,
    override val drawable: Drawable?,
) : ShareOption(name, drawable)
