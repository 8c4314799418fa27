package com.jalvoria.mobile.appyparking.ui.main.mapper.bay

import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.OpenPeriod

/**
 * Holds an applicable period and its pay type.
 */
internal data class ApplicablePeriod(val period: OpenPeriod, val payType: ParkingPayType)
