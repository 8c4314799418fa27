package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import com.mapbox.maps.extension.style.layers.generated.FillLayerDsl

internal class StandardZoneFillLayer(private val context: Context) : (FillLayerDsl) -> Unit {
    override fun invoke(fillLayer: FillLayerDsl) {
        // Identical to ZoneFillLayer and ResidentZoneFillLayer, so edit all three together.
        fillLayer.fillColor(zoneColorsByApplicableTime(context))
    }
}
