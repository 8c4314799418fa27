/*
 * Carries the two DSL blocks PinsBatch applies to its pin layer and its cluster layer.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl

data class StyleLayerProperties(
    val symbolLayerProperties: SymbolLayerDsl.() -> Unit,
    val clusterProperties: SymbolLayerDsl.() -> Unit,
)
