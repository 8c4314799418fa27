/*
 * Layout that shows trip progress as three texts (distance remaining, arrival time and time
 * remaining) plus an exit button that callers wire up. Each call to render replaces all three
 * texts using the formatter carried in the update.
 */
package com.jalvoria.mobile.appyparking.ui.navigation.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvoria.mobile.appyparking.databinding.CustomMapTripProgressViewBinding
import com.google.android.material.button.MaterialButton
import com.mapbox.navigation.ui.tripprogress.model.TripProgressUpdateValue

class CustomTripProgressView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    /**
     * Inflated with attachToParent true, so the bound views become children of this layout itself.
     */
    private val binding: CustomMapTripProgressViewBinding =
        CustomMapTripProgressViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Exposed so the owner can set its click handling.
     */
    val exitButton: MaterialButton = binding.exitButton

    fun render(result: TripProgressUpdateValue) {
        binding.txtDistanceRemaining.text =
            result.formatter.getDistanceRemaining(result.distanceRemaining).toString()

        binding.txtArrivalTime.text =
            result.formatter.getEstimatedTimeToArrival(result.estimatedTimeToArrival).toString()

        // Uses the current leg's time, not the whole route's. Unlike the lines above, there is no
        // toString, so any spans in the formatted text are kept.
        binding.txtTimeRemaining.text =
            result.formatter.getTimeRemaining(result.currentLegTimeRemaining)
    }
}
