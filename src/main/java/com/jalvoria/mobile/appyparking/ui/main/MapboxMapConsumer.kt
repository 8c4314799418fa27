/*
 * Declares the map-action function type and an RxJava consumer that runs its wrapped action on
 * each map it receives.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.mapbox.maps.MapboxMap

import io.reactivex.rxjava3.functions.Consumer

typealias ActionWithMapboxMap = (MapboxMap) -> Unit

class MapboxMapConsumer<T>(private val action: ActionWithMapboxMap) : Consumer<MapboxMap> {
    override fun accept(mapboxMap: MapboxMap) {
        action(mapboxMap)
    }
}
