/*
 * Room DAO for cached vehicles. It offers reactive and blocking reads, single and bulk deletes,
 * and a transaction that keeps one vehicle flagged as default. isDefault is stored as 0 or 1.
 * cachedAt sets which non-default vehicle counts as the oldest.
 */
package com.jalvoria.mobile.appyparking.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.jalvoria.mobile.appyparking.local.entities.VehicleEntity
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable

@Dao
interface VehicleDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveVehicle(vehicle: VehicleEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveVehicles(vehicles: List<@JvmSuppressWildcards VehicleEntity>)

    /**
     * All default flags are cleared first, then the given vehicle's flag is set. Passing false, or
     * an unknown id, leaves no default vehicle. The transaction makes both updates apply together
     * or not at all.
     */
    @Transaction
    fun updateVehicleDefaultWithIdTransaction(vehicleId: String, isDefault: Boolean) {
        updateDefaultVehiclesToNotDefault()
        updateVehicleDefaultWithId(vehicleId, isDefault)
    }

    @Query ("Select * FROM VehicleEntity")
    fun fetchVehicles(): Observable<List<@JvmSuppressWildcards VehicleEntity>>

    @Query ("Select * FROM VehicleEntity where id = :vehicleId")
    fun fetchVehicleWithId(vehicleId: String): Maybe<VehicleEntity>

    @Query ("Select * FROM VehicleEntity")
    fun fetchVehiclesSynchronously(): List<VehicleEntity>

    @Query ("Select * FROM VehicleEntity where isDefault = 1")
    /**
     * If several rows are flagged, the Maybe yields just the first row SQLite returns. If none is
     * flagged, it completes empty.
     */
    fun getDefaultVehicle(): Maybe<VehicleEntity>

    /**
     * Returns the non-default vehicle with the smallest cachedAt, or null when every vehicle is
     * default or the table is empty. It is a blocking call.
     */
    @Query("Select * from VehicleEntity Where isDefault = 0 ORDER BY cachedAt ASC LIMIT 1")
    fun getOldestVehicle(): VehicleEntity?

    @Query ("Update VehicleEntity SET isDefault = 0 ")
    fun updateDefaultVehiclesToNotDefault()

    @Query ("Update VehicleEntity SET isDefault = :isDefault where id = :vehicleId")
    fun updateVehicleDefaultWithId(vehicleId: String, isDefault: Boolean)

    @Query ("Update VehicleEntity SET description = :description where id = :vehicleId")
    fun updateVehicleDescriptionWithId(vehicleId: String, description: String)

    @Query ("DELETE FROM VehicleEntity")
    fun deleteAllVehicles()

    @Query ("DELETE FROM VehicleEntity where id = :vehicleId")
    fun deleteVehicleWithId(vehicleId: String)

    /**
     * Ids that match no row are ignored. An empty list deletes nothing.
     */
    @Query ("DELETE FROM VehicleEntity where id IN (:vehicleIds)")
    fun deleteVehicleWithIds(vehicleIds: List<String>)
}
