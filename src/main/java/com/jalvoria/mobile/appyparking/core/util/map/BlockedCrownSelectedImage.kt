/*
 * Acts as a Mapbox image builder block that gives the style image a bitmap made from the blocked
 * crown selected drawable.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import androidx.core.graphics.drawable.toBitmap
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.mapbox.maps.extension.style.image.ImageExtensionImpl.Builder

internal class BlockedCrownSelectedImage(private val context: Context) : (Builder) -> Unit {
    override fun invoke(builder: Builder) {
        // toBitmap with default arguments uses the drawable's intrinsic size, and a new bitmap is
        // made on each call.
        builder.bitmap(context.drawable(R.drawable.ic_blocked_crown_selected).toBitmap())
    }
}
