/*
 * Pairs an optional bay selection with an optional zone selection, and each may be null on its
 * own.
 */
package com.jalvoria.mobile.appyparking.ui.main.model

import com.jalvoria.mobile.appyparking.ui.main.SelectedBayEntity
import com.jalvoria.mobile.appyparking.ui.main.SelectedZoneEntity

data class MapSelection(
    val baySelection: SelectedBayEntity?,
    val zoneSelection: SelectedZoneEntity?
)
