/*
 * Reduces a triple of load progress, camera change and optional zones to the zones alone,
 * discarding the first two.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.ui.main.model.CameraChange
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentZones

import io.reactivex.rxjava3.functions.Function

import java.util.Optional

internal object ZoneStateExtractor :
        Function<Triple<out ResultWithProgress<Unit>, CameraChange, Optional<MapContentZones>>, MapContentZones> {

    override fun apply(
            it: Triple<out ResultWithProgress<Unit>, CameraChange, Optional<MapContentZones>>
    ): MapContentZones {
        // Upstream must only emit triples whose zones are present, because get throws otherwise.
        return it.third.get()
    }
}
