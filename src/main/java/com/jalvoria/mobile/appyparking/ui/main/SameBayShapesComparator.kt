/*
 * Judges two map contents equal when their bay shapes are equal, whatever differences the rest of
 * the content has.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.model.MapContent
import io.reactivex.rxjava3.functions.BiPredicate

object SameBayShapesComparator : BiPredicate<MapContent, MapContent> {
    override fun test(c1: MapContent, c2: MapContent) = c1.bayShapes == c2.bayShapes
}
