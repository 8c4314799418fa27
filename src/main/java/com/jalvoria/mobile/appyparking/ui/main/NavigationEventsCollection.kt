/*
 * Suspends while collecting the view model's navigation events into a collector for this activity.
 */
package com.jalvoria.mobile.appyparking.ui.main

internal suspend fun MainActivity.collectNavigationEvents() {
    viewModel.navigationEventsFlow.collect(NavigationEntityCollector(this))
}
