/*
 * Holds one dated, named entry for a country; as a plain class it compares by identity.
 */
package com.jalvoria.mobile.appyparking.local.entities

import org.joda.time.LocalDate

class CountryHolidayEntity(
    val id: String,
    val countryId: String,
    val name: String,
    val isHoliday: Boolean,
    val date: LocalDate
)
