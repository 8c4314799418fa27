/*
 * Implements the sync as a function-typed use case. Invoking it fetches the country holidays once,
 * then writes the countries and their holidays through the DAO inside one Completable.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.model.reference.CountryHolidayResponse
import com.jalvoria.mobile.appyparking.domain.repository.ReferenceRepository
import com.jalvoria.mobile.appyparking.local.dao.CountryHolidayDao
import com.jalvoria.mobile.appyparking.local.mapper.toCountryEntity
import com.jalvoria.mobile.appyparking.local.mapper.toCountryHolidayEntities
import io.reactivex.rxjava3.core.Completable

/**
 * Fetches all country holidays from remote and stores them locally, replacing the saved holidays.
 */
class SyncCountryHolidayUseCase(
    private val referenceRepository: ReferenceRepository,
    private val countryHolidayDao: CountryHolidayDao,
) : () -> Completable {

    /**
     * Nothing runs until the Completable is subscribed. If the fetch errors, the save step is
     * skipped and the error passes through.
     */
    override operator fun invoke(): Completable =
        referenceRepository.getAllCountryHolidays()
            .flatMapCompletable { countryList ->
                saveListToLocal(countryList)
            }

    private fun saveListToLocal(countryHolidayList: List<CountryHolidayResponse>): Completable =
        countryHolidayList
            .let { list ->
                Completable.fromCallable {
                    // Holidays are cleared after the country rows are written and before the new
                    // holidays go in. Swapping the last two calls would wipe the fresh holidays.
                    countryHolidayDao.saveCountryEntities(list.map { it.toCountryEntity() })
                    countryHolidayDao.deleteAllHolidays()
                    // Flattens every country's holidays into one list, which is handed to the
                    // chunked save.
                    list.flatMap { it.toCountryHolidayEntities() }.let { countryHolidayDao.saveCountryHolidaysByChunk(it) }
                }
            }
}
