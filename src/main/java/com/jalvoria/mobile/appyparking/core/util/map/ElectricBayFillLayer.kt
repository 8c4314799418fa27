/*
 * Fills electric bays with a colour resource and uses the same opacity expression as the bay
 * borders, so fill and outline share one zoom behaviour.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.color
import com.mapbox.maps.extension.style.layers.generated.FillLayerDsl

internal class ElectricBayFillLayer(private val context: Context) : (FillLayerDsl) -> Unit {
    override fun invoke(fillLayer: FillLayerDsl) {
        fillLayer.fillColor(color(context, R.color.fill_color_electric_bay))
        fillLayer.fillOpacity(baysOpacityByZoomLevel())
    }
}
