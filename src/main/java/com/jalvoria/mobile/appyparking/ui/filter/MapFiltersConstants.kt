/*
 * Holds fixed string keys as top-level compile-time constants, which Kotlin inlines at each use,
 * so changing a value changes the key wherever it is referenced.
 */
package com.jalvoria.mobile.appyparking.ui.filter

const val SHOW_LOADING = "showLoading"
const val SHOW_PAY_TO_PARK = "showPaidParking"
const val SHOW_NO_PARKING = "showNoParking"
const val SHOW_NO_STOPPING = "showNoStopping"
const val SHOW_LIMITED_DURATION = "showLimitedDuration"
const val SHOW_PARK_FOR_FREE = "showFreeParking"
const val SHOW_PARK_LATER = "showParkLater"
const val SHOW_CAR_PARKS = "showCarparkParking"
const val SHOW_BLUE_BADGE = "showBlueBadge"
const val SHOW_EV_CHARGING = "showEVCharging"
