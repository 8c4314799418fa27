/*
 * Takes a triple of fetch progress, camera change and optional map pins, and keeps only the pins,
 * dropping the first two elements.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.ui.main.model.CameraChange
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentPins
import io.reactivex.rxjava3.functions.Function
import java.util.Optional
import kotlin.Triple
import kotlin.Unit

internal object MainViewModelBayStateAfterViewportChange :
    Function<Triple<ResultWithProgress<Unit>, CameraChange, Optional<MapContentPins>>, MapContentPins> {

    override fun apply(it: Triple<ResultWithProgress<Unit>, CameraChange, Optional<MapContentPins>>): MapContentPins {

        // Optional.get throws NoSuchElementException when empty, so upstream must only emit
        // triples whose third element is present.
        return it.third.get()
    }
}
