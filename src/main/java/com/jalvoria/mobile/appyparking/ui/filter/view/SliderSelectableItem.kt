/*
 * Lets the user pick a value from minDistance to maxDistance in fixed step increments with a
 * SeekBar, shows the current value as text and reports it to changeListener. The SeekBar works
 * only in step indices. transformProgressWithStep turns a value into an index, and
 * getSelectedValue turns an index back into a value, so both must use the same step and
 * minDistance. The range, step, labels and starting value come from styled attributes read once in
 * init. initViewMaxDistanceTooltip can also wire the info icon to a Balloon tooltip.
 */
package com.jalvoria.mobile.appyparking.ui.filter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.databinding.ViewSliderSelectorFilterItemBinding
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation

class SliderSelectableItem(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val binding: ViewSliderSelectorFilterItemBinding
    private val step: Int
    /**
     * Format pattern with one integer argument, used for every shown value that has no endpoint
     * label; the styled string attribute replaces it when present.
     */
    private var selectedValueFormatter = "%d mins"
    private var minDistanceLabel: String? = null
    private var maxDistanceLabel: String? = null
    private val initialProgress: Int
    private val maxDistance: Int
    private val minDistance: Int
    var changeListener: ((Int) -> Unit)? = null

    init {
        binding = ViewSliderSelectorFilterItemBinding.inflate(LayoutInflater.from(context), this, true)
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.WalkingDistanceViewItem, 0, 0)
        try {
            // Attributes are read by raw index into the styleable array; missing ones default to
            // step 5, initial 0, max 100 and min 0.
            step = a.getInteger(6, 5)
            a.getString(5)?.let {
                selectedValueFormatter = it
            }
            a.getString(7)?.let {
                binding.viewSliderSelectorFilterItemTitle.text = it
            }
            a.getString(3)?.let {
                minDistanceLabel = it
            }
            a.getString(1)?.let {
                maxDistanceLabel = it
            }

            initialProgress = a.getInteger(4, 0)
            maxDistance = a.getInteger(0, 100)
            minDistance = a.getInteger(2, 0)

            // Worked example with the defaults: min 0, step 5 and max 100 give a SeekBar max of
            // (100 - 0) / 5 = 20, and an initial value of 0 gives index 0, shown as value 0.
            binding.viewSliderSelectorFilterItemSelectedValue.text = getSelectedValueFormatted(transformProgressWithStep(initialProgress))
            // Max is set before progress because the SeekBar clamps progress to its current max.
            // The listener is attached only afterwards, so these assignments do not invoke
            // changeListener, which is why the text is set directly above.
            binding.viewSliderSelectorFilterItemSlider.max = transformProgressWithStep(maxDistance)
            binding.viewSliderSelectorFilterItemSlider.progress = transformProgressWithStep(initialProgress)

            binding.viewSliderSelectorFilterItemSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Runs on every progress change, from user drags and from updateProgress alike,
                // because fromUser is not checked; progress here is already a step index.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // invalidate text view with new value
                    binding.viewSliderSelectorFilterItemSelectedValue.text = getSelectedValueFormatted(progress)
                    // notify listener
                    changeListener?.invoke(getSelectedValue(progress))
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    /* no-op */
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    /* no-op */
                }

            })
        } finally {
            // Recycles the TypedArray even if reading an attribute throws.
            a.recycle()
        }
    }

    /**
     * Builds one Balloon per call, tied to lifecycleOwner, and makes the info icon show it aligned
     * below itself on click. The icon switches to its selected image while the tooltip is shown
     * and back when it is dismissed. Calling this again replaces the click listener with a new
     * balloon.
     */
    fun initViewMaxDistanceTooltip(lifecycleOwner: LifecycleOwner) {
        val builder: Balloon = Balloon.Builder(context)
            .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
            .setText(context.getString(R.string.parking_pref_tooltip_text))
            .setCornerRadiusResource(R.dimen.max_distance_tooltip_corner_radius)
            .setTextSize(14f)
            .setPaddingTopResource(R.dimen.max_distance_tooltip_padding_top)
            .setPaddingBottomResource(R.dimen.max_distance_tooltip_padding_bottom)
            .setPaddingHorizontalResource(R.dimen.max_distance_tooltip_padding_horizontal)
            .setTextGravity(2)
            .apply { elevation = 8f }
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .setArrowColorMatchBalloon(true)
            .setArrowSizeResource(R.dimen.max_distance_tooltip_arrow_size)
            .setWidthRatio(1.0f)
            .apply { balloonHighlightAnimationStartDelay = 0L }
            .setMarginHorizontalResource(R.dimen.max_distance_tooltip_margin_horizontal)
            .apply { textTypefaceObject = ResourcesCompat.getFont(context, R.font.tt_commons_medium) }
            .setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.tooltip_parking_prefs_max_distance_bg
                )
            )
            .setTextColor(ContextCompat.getColor(context, R.color.almost_black))
            .setOnBalloonDismissListener {
                binding.viewMaxDistanceToolTip.setImageResource(R.drawable.ic_parking_info)
            }
            .setLifecycleOwner(lifecycleOwner)
            .build()

        binding.viewMaxDistanceToolTip.setOnClickListener { anchor ->
            binding.viewMaxDistanceToolTip.setImageResource(R.drawable.ic_parking_info_selected)
            builder.showAlignBottom(anchor)
        }
    }

    /**
     * Maps a value to a SeekBar index. Integer division truncates, so with min 0 and step 5 a
     * value of 17 gives index 3, which maps back to 15.
     */
    private fun transformProgressWithStep(progress: Int) = (progress - minDistance) / step

    internal fun getSelectedValue(progress: Int): Int {
        // Inverse of transformProgressWithStep: index 3 with step 5 and min 10 gives 3 * 5 + 10 =
        // 25.
        return progress * step + minDistance
    }

    internal fun getSelectedValueFormatted(progress: Int): String {
        val selectedValue = getSelectedValue(progress)
        // Endpoint labels replace the number only on exact equality. If max is not min plus a
        // multiple of step (for example min 0, max 102, step 5), the last index gives 100 and the
        // max label never appears. An endpoint without a label uses the normal format.
        return if (selectedValue == minDistance) {
            minDistanceLabel ?: String.format(selectedValueFormatter, selectedValue)
        } else if (selectedValue == maxDistance) {
            maxDistanceLabel ?: String.format(selectedValueFormatter, selectedValue)
        } else {
            String.format(selectedValueFormatter, selectedValue)
        }
    }

    /**
     * Takes a value, not an index. Through the SeekBar listener, this also refreshes the text and
     * calls changeListener whenever the index changes.
     */
    fun updateProgress(progressInMinutes: Int) {
        binding.viewSliderSelectorFilterItemSlider.progress = transformProgressWithStep(progressInMinutes)

    }
}
