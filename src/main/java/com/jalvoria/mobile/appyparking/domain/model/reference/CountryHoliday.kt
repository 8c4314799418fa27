/*
 * A named holiday falling on a single date.
 */
package com.jalvoria.mobile.appyparking.domain.model.reference

import org.joda.time.LocalDate

data class CountryHoliday(
    val name: String,
    val date: LocalDate
)
