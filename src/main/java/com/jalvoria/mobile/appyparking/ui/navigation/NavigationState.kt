/*
 * Models the navigation screen's phases: an idle start, a first route overview with start and
 * destination labels, and active navigation, with each active phase carrying status bar styling.
 */
package com.jalvoria.mobile.appyparking.ui.navigation

import com.jalvoria.mobile.appyparking.core.util.Title

sealed class NavigationState {

    object Idle : NavigationState()

    data class FirstOverview(
            val statusBarColor: Int,
            val isLightStatusBar: Boolean,
            val startLocation: Title,
            val destinationLocation: Title
    ) : NavigationState()

    data class Navigation(
            val statusBarColor: Int,
            val isLightStatusBar: Boolean
    ) : NavigationState()

}
