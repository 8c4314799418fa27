/*
 * Renders the free car park drawable into a bitmap and hands it to a style image builder, so each
 * instance can be passed directly as the builder block.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import androidx.core.graphics.drawable.toBitmap
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.mapbox.maps.extension.style.image.ImageExtensionImpl

class ImageBitmapBlock(private val context: Context) : (ImageExtensionImpl.Builder) -> Unit {
    override fun invoke(builder: ImageExtensionImpl.Builder) {
        builder.bitmap(drawable(context, R.drawable.ic_car_park_free).toBitmap())
    }
}
