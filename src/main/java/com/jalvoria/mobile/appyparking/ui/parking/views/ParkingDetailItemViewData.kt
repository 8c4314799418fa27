/*
 * Describes the content of one ParkingDetailItemView row as three sealed variants, which
 * ParkingDetailItemView.populate tells apart with type checks. Each variant builds its leading
 * icon from leadingIconRes plus an optional iconColor and fixes its own trailing icon, so callers
 * pass resource ids rather than icon models. The extra flags and strings in each variant choose
 * which labels populate shows.
 */
package com.jalvoria.mobile.appyparking.ui.parking.views

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.DrawableUiModel

sealed class ParkingDetailItemViewData(
    open val text: String,
    open val leadingIcon: DrawableUiModel?,
    open val trailingIcon: DrawableUiModel?,
) {
    /**
     * Empty row: the leading icon is tinted red unless iconColor says otherwise, the trailing icon
     * is a plus, and populate hides every extra label.
     */
    data class NoData(
        override val text: String,
        val leadingIconRes: Int,
        val iconColor: Int? = R.color.red,
    ) : ParkingDetailItemViewData(
            text = text,
            leadingIcon =
                DrawableUiModel(
                    leadingIconRes,
                    iconColor,
                ),
            trailingIcon = DrawableUiModel(R.drawable.ic_plus, R.color.medium_blue_grey),
        )

    /**
     * A supplied trailing model replaces the default next arrow; isDefault and isExpired drive the
     * default and expired labels in populate.
     */
    data class HasData(
        override val text: String,
        val leadingIconRes: Int,
        val isDefault: Boolean = false,
        val isExpired: Boolean = false,
        val iconColor: Int? = null,
        val trailing: DrawableUiModel? = null,
    ) : ParkingDetailItemViewData(
            text = text,
            leadingIcon =
                DrawableUiModel(
                    leadingIconRes,
                    iconColor,
                ),
            trailingIcon = trailing ?: DrawableUiModel(R.drawable.ic_next, R.color.medium_blue_grey),
        )

    /**
     * populate shows duration in reminderText and uses notificationWarningShow to toggle
     * contentExtra. With notificationsEnabled false, the next arrow is tinted light_grey instead
     * of medium_blue_grey, to match the grey text that populate then applies.
     */
    data class ExpiryReminderDurationData(
        override val text: String,
        val leadingIconRes: Int,
        val duration: String,
        val iconColor: Int? = null,
        val notificationWarningShow: Boolean = false,
        val notificationsEnabled: Boolean = true,
    ) : ParkingDetailItemViewData(
            text = text,
            leadingIcon =
            DrawableUiModel(
                leadingIconRes,
                iconColor,
            ),
            trailingIcon = DrawableUiModel(
                R.drawable.ic_next,
                if (notificationsEnabled) R.color.medium_blue_grey else R.color.light_grey
            ),
        )
}
