/*
 * Bundles the viewport, filters, time window and the active session's entity id (null when there
 * is none) into one data-class value that compares by content.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.ViewportUpdate

internal data class FetchMapEntitiesContext(
    val viewportUpdate: ViewportUpdate,
    val filterParams: FilterParams,
    val timeWindow: TimeWindow,
    val currentActiveSessionEntityId: String?
)
