/*
 * Records a trial's start and end times and whether it is active.
 */
package com.jalvoria.mobile.appyparking.domain.model.trial

import org.joda.time.DateTime

data class UserTrial(
    val startDate: DateTime,
    val endDate: DateTime,
    val isActive: Boolean,
)
