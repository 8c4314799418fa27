/*
 * Acts as a Mapbox image builder block whose bitmap comes from the truncated free-park on-street
 * cluster pin drawable.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import androidx.core.graphics.drawable.toBitmap
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.mapbox.maps.extension.style.image.ImageExtensionImpl.Builder

internal class ClusterPinFreeParkImage(private val context: Context) : (Builder) -> Unit {
    override fun invoke(builder: Builder) {
        // toBitmap with default arguments uses the drawable's intrinsic size, and each invoke
        // builds a fresh bitmap.
        builder.bitmap(context.drawable(R.drawable.cluster_pin_on_street_free_park_truncated).toBitmap())
    }
}
