/*
 * Picks the zones part out of a map content and discards its pins, bay shapes and every other
 * part.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.model.MapContent
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentZones
import io.reactivex.rxjava3.functions.Function

object ZoneMapper : Function<MapContent, MapContentZones> {
    override fun apply(content: MapContent) = content.zones
}
