/*
 * Models the two kinds of row the parking list shows. Footer rows are built from resource ids and
 * an optional border style, and entry rows carry display text, state flags and an arbitrary
 * payload. The shared id lets the adapter match rows across lists.
 */
package com.jalvoria.mobile.appyparking.ui.parking.utils

import androidx.annotation.ColorRes

import com.jalvoria.mobile.appyparking.ui.parking.views.ParkingDetailItemView

/**
 * Sealed, so the adapter's when over the subtypes stays exhaustive.
 */
sealed class ParkingListItem(open val id: String) {
    data class Footer(
            override val id: String,
            val textRes: Int,
            val iconRes: Int,
            val borderStyle: ParkingDetailItemView.ParkingDetailItemViewType? = null
    ) : ParkingListItem(id = id)

    data class Item(
            override val id: String,
            val text: String,
            val bgDrawableId: Int,
            val iconRes: Int,
            val isSelected: Boolean,
            val isDefault: Boolean,
            val data: Any,
            val isExpired: Boolean = false,
            @ColorRes val iconColorId: Int? = null
    ) : ParkingListItem(id = id)
}
