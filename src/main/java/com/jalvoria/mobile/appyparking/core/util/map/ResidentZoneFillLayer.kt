package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import com.mapbox.maps.extension.style.layers.generated.FillLayerDsl

internal class ResidentZoneFillLayer(private val context: Context) : (FillLayerDsl) -> Unit {
    override fun invoke(fillLayer: FillLayerDsl) {
        // Identical to ZoneFillLayer and StandardZoneFillLayer, so edit all three together.
        fillLayer.fillColor(zoneColorsByApplicableTime(context))
    }
}
