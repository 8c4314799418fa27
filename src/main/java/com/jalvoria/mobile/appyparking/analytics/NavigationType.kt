/*
 * Navigation modes; NavigationReport sends the constant name via toString.
 */
package com.jalvoria.mobile.appyparking.analytics

enum class NavigationType {
    drivingDirections,
    smartParking,
}
