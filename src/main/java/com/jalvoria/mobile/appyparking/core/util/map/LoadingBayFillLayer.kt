/*
 * Fills loading bays with a colour resource and the same zoom-based opacity expression as the
 * other bay layers.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.color
import com.mapbox.maps.extension.style.layers.generated.FillLayerDsl

internal class LoadingBayFillLayer(private val context: Context) : (FillLayerDsl) -> Unit {
    override fun invoke(fillLayer: FillLayerDsl) {
        fillLayer.fillColor(color(context, R.color.fill_color_loading_bay))
        fillLayer.fillOpacity(baysOpacityByZoomLevel())
    }
}
