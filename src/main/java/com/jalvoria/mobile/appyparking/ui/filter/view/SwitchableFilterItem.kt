/*
 * Keeps a two-option toggle: selectedIndex records which of two labelled items is chosen, and both
 * items are restyled to match. Taps on either item and direct assignment both go through the
 * selectedIndex setter, the only place that invokes onSwitchListener and refreshes the styling.
 * The item texts come from styled attributes, while the icons are fixed drawables.
 */
package com.jalvoria.mobile.appyparking.ui.filter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.color
import com.jalvoria.mobile.appyparking.databinding.ViewSwitchableFilterItemBinding

class SwitchableFilterItem(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Both colors are resolved once at construction and reused on every restyle.
     */
    private val selectedTextColor = color(context, R.color.parking_preference_vehicle_filter_selected_text_color)
    private val deselectedTextColor = color(context, R.color.parking_preference_vehicle_filter_deselected_text_color)

    private val binding = ViewSwitchableFilterItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Starts on LEFT_INDEX without running the setter, so init has to apply the initial styling
     * itself.
     */
    var selectedIndex: Int = LEFT_INDEX
        set(value) {
            // Ignores a value equal to the current one and anything other than LEFT_INDEX or
            // RIGHT_INDEX, so a tap on the already selected item does nothing and does not notify
            // the listener.
            if (value != field) {
                if (value == LEFT_INDEX || value == RIGHT_INDEX) {
                    field = value
                    // The listener is told about the new index before the styling is refreshed.
                    onSwitchListener?.invoke(value)
                    invalidateSwitchState()
                }
            }
        }

    /**
     * Receives the new index, 0 or 1, after each accepted change; assigning selectedIndex in code
     * also calls it.
     */
    var onSwitchListener: ((Int) -> Unit)? = null

    init {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.SwitchableFilterItem, 0, 0)
        try {
            with(binding.leftItem) {
                setOnClickListener {
                    selectedIndex = LEFT_INDEX
                }
                text = a.getString(R.styleable.SwitchableFilterItem_left_text)
                icon = ContextCompat.getDrawable(context, R.drawable.ic_car_parking_preference)
            }
            with(binding.rightItem) {
                setOnClickListener {
                    selectedIndex = RIGHT_INDEX
                }
                text = a.getString(R.styleable.SwitchableFilterItem_right_text)
                icon = ContextCompat.getDrawable(context, R.drawable.ic_motorcycle_parking_preference)
            }
            // Needed because the default value of selectedIndex never passes through the setter.
            invalidateSwitchState()
        } finally {
            a.recycle()
        }

    }

    private fun invalidateSwitchState() {
        // The selected item gets the white rounded background, selected text color and dark blue
        // icon tint; the other gets a transparent background, the deselected text color and a
        // lighter tint.
        when (selectedIndex) {
            LEFT_INDEX -> {
                with(binding.leftItem) {
                    background = ContextCompat.getDrawable(context, R.drawable.round_rectangle_white)
                    setTextColor(selectedTextColor)
                    setIconTintResource(R.color.dark_blue)
                }
                with(binding.rightItem) {
                    setBackgroundResource(R.color.transparent)
                    setTextColor(deselectedTextColor)
                    setIconTintResource(R.color.transparent_blue_blue)
                }
            }
            RIGHT_INDEX -> {
                with(binding.leftItem) {
                    setBackgroundResource(R.color.transparent)
                    setTextColor(deselectedTextColor)
                    setIconTintResource(R.color.transparent_blue_blue)
                }
                with(binding.rightItem) {
                    setBackgroundResource(R.drawable.round_rectangle_white)
                    setTextColor(selectedTextColor)
                    setIconTintResource(R.color.dark_blue)
                }
            }
        }
    }

    companion object {
        private const val LEFT_INDEX = 0
        private const val RIGHT_INDEX = 1
    }

}
