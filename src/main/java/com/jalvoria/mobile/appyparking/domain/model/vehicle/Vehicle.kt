/*
 * Vehicle record that Android can pass between components in a Parcel. writeToParcel writes the
 * nine fields in constructor order, and the nested Creator reads them back in that same order, so
 * adding, removing or reordering a field means changing both places together.
 */
package com.jalvoria.mobile.appyparking.domain.model.vehicle

import android.os.Parcel
import android.os.Parcelable

import org.joda.time.DateTime

data class Vehicle(val vehicleRegistrationMark: String,
                   val ownerId: String,
                   val description: String?,
                   val manufactureDate: DateTime,
                   val vehicleType: Int,
                   val fuelType: Int,
                   val optedInBarrierIntegration: Boolean,
                   val createdTimestamp: DateTime,
                   val isDefault: Boolean) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vehicleRegistrationMark)
        parcel.writeString(ownerId)
        parcel.writeString(description)
        // Written with Java serialization, so createFromParcel has to cast the read value back to
        // DateTime.
        parcel.writeSerializable(manufactureDate)
        parcel.writeInt(vehicleType)
        parcel.writeInt(fuelType)
        // Stored as 1 or 0; the reader treats any nonzero int as true.
        parcel.writeInt(if (optedInBarrierIntegration) 1 else 0)
        parcel.writeSerializable(createdTimestamp)
        parcel.writeInt(if (isDefault) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Vehicle> {
        override fun createFromParcel(parcel: Parcel): Vehicle {
            // The registration mark and owner id are asserted non-null, so a parcel holding null
            // there throws, while description may stay null.
            return Vehicle(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readSerializable() as DateTime,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readSerializable() as DateTime,
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Vehicle?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android parcel framework
         * looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Vehicle> = Creator()
    }
}
