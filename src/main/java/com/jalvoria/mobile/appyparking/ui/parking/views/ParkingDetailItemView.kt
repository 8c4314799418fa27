/*
 * Shows one row of parking-session details: a text, optional leading and trailing icons, and extra
 * labels for default, expired and reminder states. The row is set up from XML attributes when
 * inflated, and at runtime through setType for the background and populate for the content.
 * populate switches on the ParkingDetailItemViewData variant to decide which extra labels show, so
 * one view class serves rows with no data, with data or with a reminder duration.
 */
package com.jalvoria.mobile.appyparking.ui.parking.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.applyDrawable
import com.jalvoria.mobile.appyparking.core.util.color
import com.jalvoria.mobile.appyparking.databinding.ViewParkingSessionDetailItemBinding

class ParkingDetailItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this
     * ConstraintLayout. It is declared above the init block because Kotlin runs initializers in
     * declaration order; below it, loadFromAttributes would touch a binding that is not yet
     * initialized.
     */
    private val binding =
        ViewParkingSessionDetailItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Selects the background drawable in setType; the constant names match the strings that toType
     * accepts.
     */
    enum class ParkingDetailItemViewType {
        none,
        top,
        bottom
    }

    init {
        // Attributes are read only when the view comes from XML; code construction with a null set
        // keeps the layout's defaults.
        attrs?.let { loadFromAttributes(it) }
    }

    // Indices refer to positions in R.styleable.ParkingDetailItemView
    private fun loadFromAttributes(attrs: AttributeSet) {
        // Each block runs only when its attribute is present, so an omitted attribute leaves the
        // inflated layout's state as it was. Index 7 holds the type string, 3 and 6 the icons, 5
        // the text, and 0, 1, 2 and 4 the visibility flags.
        with(getContext().obtainStyledAttributes(attrs, R.styleable.ParkingDetailItemView, 0, 0)) {
            if (hasValue(7)) {
                // A type string other than top or bottom falls back to none through toType.
                setType(getString(7)!!.toType())
            }
            if (hasValue(3)) {
                binding.leadingIcon.setImageDrawable(
                    getDrawable(
                        3,
                    ),
                )
            }
            if (hasValue(6)) {
                binding.trailingIcon.setImageDrawable(
                    getDrawable(
                        6,
                    ),
                )
            }
            if (hasValue(5)) {
                binding.text.setText(getString(5))
            }

            // Each boolean flag maps true to VISIBLE and false to GONE, so a hidden label takes no
            // space in the constraint layout.
            if (hasValue(0)) {
                binding.defaultTextContainer.visibility =
                    if (getBoolean(0, true)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
            if (hasValue(1)) {
                binding.expiredText.visibility =
                    if (getBoolean(1, true)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
            if (hasValue(2)) {
                binding.attention.visibility =
                    if (getBoolean(2, true)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
            if (hasValue(4)) {
                binding.reminderText.visibility =
                    if (getBoolean(4, true)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
        }
    }

    /**
     * Changes only containerRoot's background: top and bottom each pick their own drawable, and
     * none picks the plain item background.
     */
    fun setType(type: ParkingDetailItemViewType) {
        when (type) {
            ParkingDetailItemViewType.top -> binding.containerRoot.setBackgroundResource(R.drawable.bg_parking_session_detail_item_extra_top)
            ParkingDetailItemViewType.bottom -> binding.containerRoot.setBackgroundResource(R.drawable.bg_parking_session_detail_item_extra_bottom)
            ParkingDetailItemViewType.none -> {
                binding.containerRoot.setBackgroundResource(R.drawable.bg_parking_session_detail_item)
            }
        }
    }

    /**
     * Text and both icons are overwritten for every variant; then the variant decides which extra
     * labels show.
     */
    fun populate(data: ParkingDetailItemViewData) {
        binding.text.text = data.text

        // Visibility is set apart from the drawable, so a null icon hides the image view instead
        // of leaving an earlier image showing.
        binding.leadingIcon.visibility = if (data.leadingIcon != null) View.VISIBLE else View.GONE
        data.leadingIcon?.let { icon -> binding.leadingIcon.applyDrawable(icon) }

        binding.trailingIcon.visibility = if (data.trailingIcon != null) View.VISIBLE else View.GONE

        data.trailingIcon?.let { icon -> binding.trailingIcon.applyDrawable(icon) }

        // isExpired drives attention and expiredText together; for example, isExpired true with
        // isDefault false shows both of them and hides defaultTextContainer. reminderText is
        // always hidden here.
        if (data is ParkingDetailItemViewData.HasData) {
            binding.defaultTextContainer.visibility =
                if (data.isDefault) View.VISIBLE else View.GONE
            binding.attention.visibility =
                if (data.isExpired) View.VISIBLE else View.GONE
            binding.expiredText.visibility =
                if (data.isExpired) View.VISIBLE else View.GONE
            binding.reminderText.visibility =
                View.GONE
        } else if (data is ParkingDetailItemViewData.NoData) {
            binding.defaultTextContainer.visibility = View.GONE
            binding.attention.visibility = View.GONE
            binding.expiredText.visibility = View.GONE
            binding.reminderText.visibility = View.GONE
        } else if (data is ParkingDetailItemViewData.ExpiryReminderDurationData) {
            // Only this branch sets contentExtra and the text colours; the HasData and NoData
            // branches leave them as an earlier populate call set them.
            if (data.notificationWarningShow) {
                binding.contentExtra.visibility = View.VISIBLE
            } else {
                binding.contentExtra.visibility = View.GONE
            }
            binding.attention.visibility = View.GONE
            binding.expiredText.visibility = View.GONE
            binding.defaultTextContainer.visibility = View.GONE
            binding.reminderText.visibility = View.VISIBLE
            binding.reminderText.text = data.duration
            // With notifications off the row text turns dark_grey and the duration mid_grey; with
            // them on, both use almost_black.
            if (!data.notificationsEnabled) {
                binding.text.setTextColor(context.color(R.color.dark_grey))
                binding.reminderText.setTextColor(
                    context.color(
                        R.color.mid_grey,
                    ),
                )
            } else {
                binding.text.setTextColor(context.color(R.color.almost_black))
                binding.reminderText.setTextColor(
                    context.color(
                        R.color.almost_black,
                    ),
                )
            }
        }
    }
}

/**
 * Matching is exact and case-sensitive: "top" gives top, "bottom" gives bottom, and anything else,
 * such as "Top", gives none.
 */
internal fun String.toType(): ParkingDetailItemView.ParkingDetailItemViewType = when (this) {
    "top" -> ParkingDetailItemView.ParkingDetailItemViewType.top
    "bottom" -> ParkingDetailItemView.ParkingDetailItemViewType.bottom
    else -> ParkingDetailItemView.ParkingDetailItemViewType.none
}
