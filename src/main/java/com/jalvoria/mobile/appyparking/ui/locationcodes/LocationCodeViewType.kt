/*
 * Names the three kinds of location code list a screen can show.
 */
package com.jalvoria.mobile.appyparking.ui.locationcodes

enum class LocationCodeViewType {
    NEARBY,
    RECENT,
    RESULTS
}
