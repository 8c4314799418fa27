/*
 * Animation-end callback that calls the activity's selectPin with the stored pair's String and
 * Point once the animation's end action fires.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.parking.AnimationEndCallback
import com.mapbox.geojson.Point

internal class DialogAnimationEndCallback constructor(
    private val activity: MainActivity,
    private val animationType: Pair<String, Point>
) : AnimationEndCallback {
    override fun afterEndAction() {
        activity.selectPin(
            animationType.first,
            animationType.second
        )
    }
}
