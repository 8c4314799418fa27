/*
 * Parcels a parking entity's operating hours together with its time zone and the optional
 * applicable and not-applicable schedules. Strings and the entity type go first, then the required
 * list, then each optional list behind a presence flag. createFromParcel reads everything back in
 * exactly this order and hands each element to the nested types' own parcel code.
 */
package com.jalvoria.mobile.appyparking.domain.model.operatingHours

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ParkingEntityOperatingHours(
    val entityId: String,
    val entityType: Int,
    val entityETag: String,
    val timeZoneId: String,
    val operatingHours: List<OperatingHours>,
    val notApplicableOperatingHours: List<ApplicableOperatingHours>?,
    @SerializedName(value = "applicableOperatingHoursDetail")
    val applicableOperatingHours: List<ApplicableOperatingHours>?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(entityId)
        parcel.writeInt(entityType)
        parcel.writeString(entityETag)
        parcel.writeString(timeZoneId)
        parcel.writeInt(operatingHours.size)
        operatingHours.forEach {
            it.writeToParcel(parcel, flags)
        }
        // A null list is written as a single 0. A present list is written as 1, then its size,
        // then its items. This keeps null and empty distinct: null gives 0, while an empty list
        // gives 1, 0.
        if(notApplicableOperatingHours == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(notApplicableOperatingHours.size)
            notApplicableOperatingHours.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if(applicableOperatingHours == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(applicableOperatingHours.size)
            applicableOperatingHours.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ParkingEntityOperatingHours> {
        override fun createFromParcel(parcel: Parcel): ParkingEntityOperatingHours {
            // The non-null assertion throws if the parcel holds a null here, which the writer does
            // not produce for these non-null properties.
            val entityId = parcel.readString()!!
            val entityType = parcel.readInt()
            val entityETag = parcel.readString()!!
            val timeZoneId = parcel.readString()!!
            val operatingHours = mutableListOf<OperatingHours>()
            repeat(parcel.readInt()) {
                operatingHours.add(OperatingHours.CREATOR.createFromParcel(parcel))
            }
            var notApplicableOperatingHours: MutableList<ApplicableOperatingHours>? = null
            // The presence flag is read before the size. Any nonzero value counts as present,
            // matching the 1 written above.
            if(parcel.readInt() != 0) {
                notApplicableOperatingHours = mutableListOf()
                repeat(parcel.readInt()) {
                    notApplicableOperatingHours.add(
                        ApplicableOperatingHours.CREATOR.createFromParcel(parcel))
                }
            }
            // The second optional list must be read after the first, mirroring the write order.
            var applicableOperatingHours: MutableList<ApplicableOperatingHours>? = null
            if(parcel.readInt() != 0) {
                applicableOperatingHours = mutableListOf()
                repeat(parcel.readInt()) {
                    applicableOperatingHours.add(
                        ApplicableOperatingHours.CREATOR.createFromParcel(parcel))
                }
            }
            return ParkingEntityOperatingHours(entityId, entityType, entityETag, timeZoneId,
                operatingHours, notApplicableOperatingHours, applicableOperatingHours)
        }

        override fun newArray(size: Int): Array<ParkingEntityOperatingHours?> {
            return arrayOfNulls(size)
        }
    }
}
