/*
 * Models the states a time-window filter screen can show: editable start and duration values, a
 * cancellation, or applied parameters.
 */
package com.jalvoria.mobile.appyparking.ui.filter

import com.jalvoria.mobile.appyparking.core.util.Duration
import org.joda.time.DateTime

sealed class TimeWindowViewState {

    data class Content(val startValue: DateTime, val durationValue: Duration) : TimeWindowViewState()

    object Cancelled : TimeWindowViewState()

    object ParamsApplied : TimeWindowViewState()

}
