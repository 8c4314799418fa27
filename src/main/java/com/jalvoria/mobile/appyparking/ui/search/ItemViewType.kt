/*
 * Enumerates eleven distinct item kinds; the enum carries no data or behaviour beyond its
 * constants.
 */
package com.jalvoria.mobile.appyparking.ui.search

enum class ItemViewType {
    CURRENT_LOCATION,
    DIVIDER,
    NOT_FOUND,
    WARNING,
    TITLE,
    PLACE,
    LOCATION_CODE,
    NO_RECENT_SEARCHES,
    LOCATION_CODE_NEARBY_NOT_FOUND,
    LOCATION_CODE_INFO_BANNER,
    PROGRESS_INDICATOR
}
