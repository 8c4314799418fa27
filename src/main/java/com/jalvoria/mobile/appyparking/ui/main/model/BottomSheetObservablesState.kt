/*
 * Bundles the map selection and content, the non-visible bays list, fetch progress, desired
 * expansion, map type and user action into one immutable value.
 */
package com.jalvoria.mobile.appyparking.ui.main.model

import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.ui.main.MapViewType
import com.jalvoria.mobile.appyparking.ui.main.UserActionType

/**
 * Covariant in T, so a state with a subtype result fits where a supertype state is expected.
 */
internal data class BottomSheetObservablesState<out T>(
    val mapSelection: MapSelection,
    val mapContent: MapContent,
    val nonVisibleBaysList: List<String>,
    val dataFetchingState: ResultWithProgress<T>,
    val desiredExpanded: Boolean,
    val mapType: MapViewType,
    val userAction: UserActionType
)
