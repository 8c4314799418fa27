/*
 * Describes a vehicle by its type id, optional activity and fuel ids and an optional set of
 * permits, and writes it to and reads it from an Android Parcel. writeToParcel and the private
 * Parcel constructor must handle the fields in the same order. Each nullable field is preceded by
 * a 0/1 presence flag, and each permit is delegated to Permit's own parcel code.
 */
package com.jalvoria.mobile.appyparking.domain.model

import android.os.Parcel
import android.os.Parcelable

data class VehicleOperatorContext(
    val vehicleTypeId: Int,
    val activityTypeId: Int?,
    val fuelTypeId: Int?,
    val permits: Set<Permit>?,
) : Parcelable {

    // Compares permits regardless of their order
    fun equals(other: VehicleOperatorContext): Boolean {
        // This overload is used only when it is called directly with a VehicleOperatorContext,
        // because == goes through the generated equals(Any?). Sorting makes both sides lists, so a
        // null permit set matches only another null.
        return vehicleTypeId == other.vehicleTypeId &&
            activityTypeId == other.activityTypeId &&
            fuelTypeId == other.fuelTypeId &&
            permits?.sortedBy { it.permitTypeId } == other.permits?.sortedBy { it.permitTypeId }
    }

    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        if (parcel.readInt() == 0) { null } else { parcel.readInt() },
        if (parcel.readInt() == 0) { null } else { parcel.readInt() },
        if (parcel.readInt() == 0) {
            null
        } else {
            // Reads the count, then that many Permits one after another, in the order
            // writeToParcel wrote them.
            val permitsSize = parcel.readInt()
            val permits = mutableSetOf<Permit>()
            permits.addAll(List(permitsSize) { Permit.CREATOR.createFromParcel(parcel) })
            permits
        },
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(vehicleTypeId)
        // A 0 flag stands for null; a 1 flag is followed by the value. For example, fuelTypeId 3
        // writes 1 then 3.
        if (activityTypeId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(activityTypeId)
        }
        if (fuelTypeId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fuelTypeId)
        }
        if (permits == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size is written before the permits so the reader knows how many to read.
            parcel.writeInt(permits.size)
            permits.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VehicleOperatorContext> {
        override fun createFromParcel(parcel: Parcel): VehicleOperatorContext {
            return VehicleOperatorContext(parcel)
        }

        override fun newArray(size: Int): Array<VehicleOperatorContext?> {
            return arrayOfNulls(size)
        }
    }
}
