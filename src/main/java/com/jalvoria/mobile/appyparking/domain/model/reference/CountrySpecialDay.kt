/*
 * A named special day that may recur on several dates.
 */
package com.jalvoria.mobile.appyparking.domain.model.reference

import org.joda.time.LocalDate

data class CountrySpecialDay(
    val id: String,
    val name: String,
    val isHoliday: Boolean,
    val dates: List<LocalDate>
)
