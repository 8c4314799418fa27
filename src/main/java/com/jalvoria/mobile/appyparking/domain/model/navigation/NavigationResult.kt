/*
 * Models a navigation outcome as either a success carrying CompositeNavigationData or one of three
 * singleton failures, so a when over it can be exhaustive.
 */
package com.jalvoria.mobile.appyparking.domain.model.navigation

sealed class NavigationResult {
    data class NavigationSuccess(val compositeNavigationData: CompositeNavigationData) : NavigationResult()

    sealed class NavigationFailure : NavigationResult() {
        object FailedToFetchGpsData : NavigationFailure()
        object FailedToFetchDestination : NavigationFailure()
        object FailedToFetchRoute : NavigationFailure()
    }
}
