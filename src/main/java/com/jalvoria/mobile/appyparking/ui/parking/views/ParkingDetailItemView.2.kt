package com.jalvoria.mobile.appyparking.ui.parking.views

/**
 * Matching is exact and case-sensitive, so any other string, including empty, yields none.
 */
internal fun String.toType(): ParkingDetailItemView.ParkingDetailItemViewType = when (this) {
    "top" -> ParkingDetailItemView.ParkingDetailItemViewType.top
    "bottom" -> ParkingDetailItemView.ParkingDetailItemViewType.bottom
    else -> ParkingDetailItemView.ParkingDetailItemViewType.none
}
