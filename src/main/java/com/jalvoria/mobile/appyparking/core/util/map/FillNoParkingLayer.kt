/*
 * Styles a Mapbox fill layer for no-parking bays, using the fill_color_no_parking colour and the
 * opacity value shared with every bay layer shown.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.color
import com.mapbox.maps.extension.style.layers.generated.FillLayerDsl

internal class FillNoParkingLayer(private val context: Context) : (FillLayerDsl) -> Unit {
    override fun invoke(layer: FillLayerDsl) {
        layer.fillColor(context.color(R.color.fill_color_no_parking))
        // This opacity comes from the same baysOpacityByZoomLevel call as the line layers.
        layer.fillOpacity(baysOpacityByZoomLevel())
    }
}
