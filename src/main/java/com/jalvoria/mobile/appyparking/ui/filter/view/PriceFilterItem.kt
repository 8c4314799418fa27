/*
 * Compound view wrapping a seek bar that picks a price from zero to max, with optional formatters
 * for the min, max and current labels. Each progress change updates value and the current label.
 * The listener is told only when a drag ends, and the max position is reported as null. Setting
 * max refreshes the edge labels and clamps a larger value down.
 */
package com.jalvoria.mobile.appyparking.ui.filter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.databinding.ViewPriceFilterItemBinding

class PriceFilterItem(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs) {

    var max: Int? = null
        set(value) {
            field = value

            // The formatters must be set before max, because the edge labels are built only here.
            value?.let {
                binding.priceMaxTitle.text = if (priceMaxTitleFormatter != null)
                    priceMaxTitleFormatter?.invoke(value)
                else value.toString()

                binding.priceMinTitle.text = if (priceMinTitleFormatter != null)
                    priceMinTitleFormatter?.invoke(0)
                else 0.toString()

                binding.seekBar.max = value

                // Example: value 50 with a new max of 30 sets value to 30, which also moves the
                // progress.
                this.value?.let {
                    if (it > value) {
                        this.value = value
                    }
                }

            }
        }

    var onValueChangeListener: ((Int?) -> Unit)? = null

    var priceMaxTitleFormatter: ((Int?) -> String)? = null

    var priceMinTitleFormatter: ((Int?) -> String)? = null

    var priceTitleFormatter: ((Int?) -> String)? = null

    var value: Int? = null
        set(value) {
            field = value
            // A null value moves the bar to max, or to 0 without a max. If that changes the
            // progress, the bar's callback stores the progress back into value.
            binding.seekBar.progress = value ?: max ?: 0
        }

    private val binding = ViewPriceFilterItemBinding.inflate(LayoutInflater.from(context), this, true)

    private val maxValueLabel: String?

    private var title: String? = null
        set(value) {
            field = value
            binding.title.text = value
        }

    init {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.PriceFilterItem,
            0, 0
        )

        try {

            // Styleable index 0: label shown at max value, index 1: title text
            maxValueLabel = a.getString(0)

            title = a.getString(1)

            binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    value = progress
                    invalidateProgressLabel()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // Example: with max 100, a drag ending at 100 sends null and one ending at 40
                    // sends 40.
                    onValueChangeListener?.invoke(
                        if (value == max) null else value
                    )
                }
            })

        } finally {
            a.recycle()
        }

    }

    private fun invalidateProgressLabel() {

        // At max the XML label is shown. Otherwise the value is formatted, which gives null text
        // when no formatter is set.
        binding.valueLabel.text = if (value == max) {
            maxValueLabel
        } else {
            value?.let {
                priceTitleFormatter?.invoke(it)
            }
        }
    }
}
