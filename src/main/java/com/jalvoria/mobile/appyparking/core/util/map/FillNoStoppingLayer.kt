/*
 * Styles a Mapbox fill layer for no-stopping bays, using the fill_color_no_stopping colour and the
 * opacity value that every bay layer shown shares.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.color
import com.mapbox.maps.extension.style.layers.generated.FillLayerDsl

internal class FillNoStoppingLayer(private val context: Context) : (FillLayerDsl) -> Unit {
    override fun invoke(layer: FillLayerDsl) {
        layer.fillColor(context.color(R.color.fill_color_no_stopping))
        // Opacity comes from baysOpacityByZoomLevel, which the other fill and line layers also
        // use.
        layer.fillOpacity(baysOpacityByZoomLevel())
    }
}
