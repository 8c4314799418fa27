/*
 * Holds a live space count for one map entity and lets it pass through an Android Parcel, writing
 * and reading its four fields in one fixed order.
 */
package com.jalvoria.mobile.appyparking.domain.model.availability

import android.os.Parcel
import android.os.Parcelable

data class RealtimeAvailability(
    val entityId: String,
    val entityType: Int,
    val totalSpaces: Int,
    val availableSpaces: Int,
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them, so reordering either side
     * would put the three ints in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(entityId)
        parcel.writeInt(entityType)
        parcel.writeInt(totalSpaces)
        parcel.writeInt(availableSpaces)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RealtimeAvailability> {
        override fun createFromParcel(parcel: Parcel): RealtimeAvailability {
            return RealtimeAvailability(parcel)
        }

        override fun newArray(size: Int): Array<RealtimeAvailability?> {
            return arrayOfNulls(size)
        }
    }
}
