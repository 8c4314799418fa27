/*
 * Judges two map contents equal when their pins are equal, whatever differences the rest of the
 * content has.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.model.MapContent
import io.reactivex.rxjava3.functions.BiPredicate

object SameMapContentPinsComparator : BiPredicate<MapContent, MapContent> {
    override fun test(c1: MapContent, c2: MapContent) =
        c1.pins == c2.pins
}
