/*
 * Renders the free-park-later pin drawable to a bitmap and sets it as the content of a Mapbox
 * style image.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import androidx.core.graphics.drawable.toBitmap
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.mapbox.maps.extension.style.image.ImageExtensionImpl

internal class FreeParkLaterPinImage(private val context: Context) :
    (ImageExtensionImpl.Builder) -> Unit {
    override fun invoke(image: ImageExtensionImpl.Builder) {
        // With no arguments, toBitmap sizes the bitmap by the drawable's intrinsic width and
        // height.
        image.bitmap(drawable(context, R.drawable.pin_free_park_later).toBitmap())
    }
}
