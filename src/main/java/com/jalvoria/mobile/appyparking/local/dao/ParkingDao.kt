/*
 * Room DAO for cached parking data in three tables: authorities, parking entities and parking
 * zones. Saves use REPLACE, so a row with an existing id is overwritten. The parking entity table
 * can be observed as a whole, and all three tables can be read by id list. Authorities can also be
 * read as a list of ids on their own.
 */
package com.jalvoria.mobile.appyparking.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalvoria.mobile.appyparking.local.entities.CachedAuthorityEntity
import com.jalvoria.mobile.appyparking.local.entities.CachedParkingEntity
import com.jalvoria.mobile.appyparking.local.entities.CachedParkingZone
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

@Dao
interface ParkingDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveAuthorities(authorities: List<CachedAuthorityEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveParkingEntities(parkingEntities: List<CachedParkingEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveParkingZones(parkingEntities: List<CachedParkingZone>)

    /**
     * Room emits the whole table again each time CachedParkingEntity changes, not only the rows
     * that changed.
     */
    @Query("SELECT * FROM CachedParkingEntity")
    fun observeAllParkingEntities(): Observable<List<CachedParkingEntity>>

    /**
     * Room expands the list into one bound argument per id. Ids that are not cached are simply
     * missing from the result, and the result does not follow the input order. An empty list gives
     * an empty result.
     */
    @Query("SELECT * FROM CachedParkingEntity WHERE id IN (:entityIds)")
    fun getParkingEntitiesByIds(entityIds: List<String>): Single<List<CachedParkingEntity>>

    @Query("SELECT * FROM CachedParkingZone WHERE id IN (:entityIds)")
    fun getParkingZonesByIds(entityIds: List<String>): Single<List<CachedParkingZone>>

    @Query("SELECT * FROM CachedAuthorityEntity WHERE id IN (:entityIds)")
    fun getCachedAuthoritiesByIds(entityIds: List<String>): Single<List<CachedAuthorityEntity>>

    /**
     * Returns only the ids, so callers can see which authorities are already cached without
     * loading full rows.
     */
    @Query("SELECT id FROM CachedAuthorityEntity")
    fun getAllCachedAuthoritiesIds(): Single<List<String>>
}
