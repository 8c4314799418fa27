/*
 * Converts a country holiday response into local storage rows: one country entity, plus one
 * holiday entity for each date of each special day, linked to the country by the response's id.
 */
package com.jalvoria.mobile.appyparking.local.mapper

import com.jalvoria.mobile.appyparking.domain.model.reference.CountryHolidayResponse
import com.jalvoria.mobile.appyparking.domain.model.reference.CountrySpecialDay
import com.jalvoria.mobile.appyparking.local.entities.CountryEntity
import com.jalvoria.mobile.appyparking.local.entities.CountryHolidayEntity
import org.joda.time.LocalDate

internal fun CountryHolidayResponse.toCountryEntity(): CountryEntity =
    CountryEntity(
        id = id,
        name = name,
    )

/**
 * Flattens every special day's date list into rows. For example, special days with three and two
 * dates give five entities, all with this response's id as countryId, and the rows from one
 * special day share that day's id.
 */
internal fun CountryHolidayResponse.toCountryHolidayEntities(): List<CountryHolidayEntity> =
    specialDays.flatMap { specialDay ->
        specialDay.dates.map { localDate ->
            specialDay.toCountryHolidayEntity(
                countryId = id,
                date = localDate,
            )
        }
    }

internal fun CountrySpecialDay.toCountryHolidayEntity(
    countryId: String,
    date: LocalDate
): CountryHolidayEntity =
    CountryHolidayEntity(
        id = id,
        countryId = countryId,
        name = name,
        isHoliday = isHoliday,
        date = date
    )
