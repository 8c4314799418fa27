/*
 * Fills freemium-restricted bays with a colour resource and applies the shared bay opacity
 * expression.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.color
import com.mapbox.maps.extension.style.layers.generated.FillLayerDsl

internal class FreemiumRestrictedFillLayer(private val context: Context) : (FillLayerDsl) -> Unit {
    override fun invoke(fillLayer: FillLayerDsl) {
        fillLayer.fillColor(color(context, R.color.freemium_restricted_yellow_twenty_transparent))
        // At render time this opacity combines with any alpha already in the colour resource, so
        // the two together set the final transparency.
        fillLayer.fillOpacity(baysOpacityByZoomLevel())
    }
}
