/*
 * Room DAO for countries and their holidays. Holiday rows are written in chunks and read back for
 * one country over an inclusive date range. Room re-emits that range query on its Observable
 * whenever the holiday table changes.
 */
package com.jalvoria.mobile.appyparking.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalvoria.mobile.appyparking.local.entities.CountryEntity
import com.jalvoria.mobile.appyparking.local.entities.CountryHolidayEntity
import io.reactivex.rxjava3.core.Observable
import org.joda.time.LocalDate

@Dao
interface CountryHolidayDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveCountryEntities(entities : List<CountryEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveCountryHolidays(entities: List<CountryHolidayEntity>)

    @Query("DELETE FROM CountryHolidayEntity")
    fun deleteAllHolidays()

    /**
     * Each chunk is a separate insert call and the loop does not run in one transaction. If one
     * chunk fails, the earlier chunks stay saved. For example, 120 holidays are inserted as chunks
     * of 50, 50 and 20.
     */
    fun saveCountryHolidaysByChunk(entities: List<CountryHolidayEntity>){

        entities.chunked(50).forEach {chunkList->
            saveCountryHolidays(chunkList)
        }
    }

    /**
     * Dates are compared as epoch-millis longs through the LocalDate converter. Both ends of the
     * range are inclusive.
     */
    @Query("SELECT * FROM CountryHolidayEntity where countryCode = :countryId AND date >= :fromDate AND date <= :toDate")
    fun getHolidayObservable(countryId: String, fromDate: LocalDate, toDate: LocalDate): Observable<List<CountryHolidayEntity>>
}
