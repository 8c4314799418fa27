/*
 * Three location permission outcomes, kept from code shrinking by @Keep.
 */
package com.jalvoria.mobile.appyparking.ui.main

import androidx.annotation.Keep

@Keep
enum class LocationStatusType {
    ALLOW, DENY, ALWAYS_DENY
}
