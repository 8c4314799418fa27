/*
 * Wraps a numeric permit type id so it can travel through an Android Parcel. Its string form is
 * the code that PermitType.typeDescription gives for that id.
 */
package com.jalvoria.mobile.appyparking.domain.model

import android.os.Parcel
import android.os.Parcelable

data class Permit(
    val permitTypeId: Int
) : Parcelable {

    /**
     * An id outside the known range prints as "none", because typeDescription falls back to NONE.
     */
    override fun toString() = PermitType.typeDescription(permitTypeId)

    /**
     * Reads back the single int that writeToParcel writes, so both sides must stay in step.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(permitTypeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Permit> {
        override fun createFromParcel(parcel: Parcel): Permit {
            return Permit(parcel)
        }

        override fun newArray(size: Int): Array<Permit?> {
            return arrayOfNulls(size)
        }
    }
}
