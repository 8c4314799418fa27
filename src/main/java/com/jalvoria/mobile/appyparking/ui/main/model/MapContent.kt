package com.jalvoria.mobile.appyparking.ui.main.model

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.ViewportUpdate
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingData

/** Map content: parking data, filter, time window, and last viewport update. */
data class MapContent(
    val compositeParkingData: CompositeParkingData,
    val compositeParkingDataCurrentViewport: CompositeParkingData?,
    val bayShapes: MapContentBayShapes,
    val pins: MapContentPins,
    val zones: MapContentZones,
    val filterParams: FilterParams,
    val timeWindow: TimeWindow,
    val lastViewportUpdate: ViewportUpdate?
)
