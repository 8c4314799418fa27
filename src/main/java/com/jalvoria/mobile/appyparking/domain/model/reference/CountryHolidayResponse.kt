/*
 * A country holiday set grouping special days under one id.
 */
package com.jalvoria.mobile.appyparking.domain.model.reference

data class CountryHolidayResponse(
    val id: String,
    val name: String,
    val specialDays: List<CountrySpecialDay>
)
