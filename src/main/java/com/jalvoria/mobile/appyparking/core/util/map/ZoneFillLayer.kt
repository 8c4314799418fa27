/*
 * Colours zone fills with the expression that zoneColorsByApplicableTime builds from the context,
 * and sets no opacity here.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import com.mapbox.maps.extension.style.layers.generated.FillLayerDsl

internal class ZoneFillLayer(private val context: Context) : (FillLayerDsl) -> Unit {
    override fun invoke(fillLayer: FillLayerDsl) {
        fillLayer.fillColor(zoneColorsByApplicableTime(context))
    }
}
