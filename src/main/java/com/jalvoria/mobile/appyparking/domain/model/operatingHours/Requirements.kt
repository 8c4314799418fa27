/*
 * Parcels the vehicle, activity and fuel type filters plus the permit set. Every field is
 * nullable, so each one is written as a presence flag followed, when present, by its size and
 * elements. The order is fixed: vehicle, activity, fuel, then permits. createFromParcel reads the
 * same sequence and relies on Permit's own parcel code for the set members.
 */
package com.jalvoria.mobile.appyparking.domain.model.operatingHours

import android.os.Parcel
import android.os.Parcelable
import com.jalvoria.mobile.appyparking.domain.model.Permit

data class Requirements(
    val vehicleTypeIds: List<Int>?,
    val activityTypeIds: List<Int>?,
    val fuelTypeIds: List<Int>?,
    val permits: Set<Permit>?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: vehicleTypeIds null and activityTypeIds [4] write 0, then 1, 1, 4, so a reader
        // can tell a missing filter from an empty one.
        if(vehicleTypeIds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(vehicleTypeIds.size)
            vehicleTypeIds.forEach {
                parcel.writeInt(it)
            }
        }
        if(activityTypeIds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(activityTypeIds.size)
            activityTypeIds.forEach {
                parcel.writeInt(it)
            }
        }
        if(fuelTypeIds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fuelTypeIds.size)
            fuelTypeIds.forEach {
                parcel.writeInt(it)
            }
        }
        if(permits == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(permits.size)
            // Each permit writes itself inline, and Permit.CREATOR must consume exactly those
            // bytes for the next field to line up.
            permits.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Requirements> {
        override fun createFromParcel(parcel: Parcel): Requirements {
            // Lists start as null and are created only when the flag is nonzero, so an absent
            // filter comes back null rather than empty.
            var vehicleTypeIds: MutableList<Int>? = null
            if(parcel.readInt() != 0) {
                vehicleTypeIds = mutableListOf()
                repeat(parcel.readInt()) {
                    vehicleTypeIds.add(parcel.readInt())
                }
            }
            var activityTypeIds: MutableList<Int>? = null
            if(parcel.readInt() != 0) {
                activityTypeIds= mutableListOf()
                repeat(parcel.readInt()) {
                    activityTypeIds.add(parcel.readInt())
                }
            }
            var fuelTypeIds: MutableList<Int>? = null
            if(parcel.readInt() != 0) {
                fuelTypeIds= mutableListOf()
                repeat(parcel.readInt()) {
                    fuelTypeIds.add(parcel.readInt())
                }
            }
            var permits: MutableSet<Permit>? = null
            if(parcel.readInt() != 0) {
                // The permits are rebuilt into a mutable set, with each of the counted permits
                // decoded in turn.
                permits = mutableSetOf()
                repeat(parcel.readInt()) {
                    permits.add(Permit.CREATOR.createFromParcel(parcel))
                }
            }
            return Requirements(vehicleTypeIds, activityTypeIds, fuelTypeIds, permits)
        }

        override fun newArray(size: Int): Array<Requirements?> {
            return arrayOfNulls(size)
        }
    }
}
