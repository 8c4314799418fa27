/*
 * Room DAO for regions, their venues and venue events. Events are written in chunks and read for
 * one venue over an inclusive date range as an Observable that Room re-emits when the event table
 * changes.
 */
package com.jalvoria.mobile.appyparking.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalvoria.mobile.appyparking.local.entities.RegionEntity
import com.jalvoria.mobile.appyparking.local.entities.RegionVenueEntity
import com.jalvoria.mobile.appyparking.local.entities.VenueEventEntity
import io.reactivex.rxjava3.core.Observable
import org.joda.time.LocalDate

@Dao
interface RegionEventDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveRegions(entities : List<RegionEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveVenues(entities : List<RegionVenueEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveVenueEvents(entities : List<VenueEventEntity>)

    @Query("DELETE FROM VenueEventEntity")
    fun deleteAllEvents()

    /**
     * Inserts in chunks of at most 50, each one a separate call outside any transaction. For
     * example, 75 events are inserted as 50 and then 25. If a later chunk fails, the earlier
     * chunks stay saved.
     */
    fun saveVenueEventByChunk(entities : List<VenueEventEntity>){
        entities.chunked(50).forEach {
            saveVenueEvents(it)
        }
    }

    /**
     * Dates are bound as epoch-millis longs through the LocalDate converter. Both bounds are
     * inclusive.
     */
    @Query("SELECT * FROM VenueEventEntity where venueId = :venueId AND date >= :fromDate AND date <= :toDate")
    fun getRegionEventObservable(
        venueId: String,
        fromDate: LocalDate,
        toDate: LocalDate
    ): Observable<List<VenueEventEntity>>


}
