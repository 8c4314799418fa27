/*
 * Holds one entity's predicted occupancy ratio and confidence and implements Parcelable by hand,
 * so it can be written to and rebuilt from a Parcel.
 */
package com.jalvoria.mobile.appyparking.domain.model.availability

import android.os.Parcel
import android.os.Parcelable

data class PredictedAvailability(
    val entityId: String,
    val occupancyRatio: Float,
    val confidence: Float,
) : Parcelable {
    override fun describeContents(): Int = 0
    /**
     * Write order must match the read order in createFromParcel; swapping the two floats would
     * silently swap ratio and confidence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(entityId)
        parcel.writeFloat(occupancyRatio)
        parcel.writeFloat(confidence)
    }

    companion object CREATOR : Parcelable.Creator<PredictedAvailability> {
        /**
         * readString returns a nullable String, so the !! throws if the id came back null.
         */
        override fun createFromParcel(parcel: Parcel): PredictedAvailability {
            return PredictedAvailability(
                entityId = parcel.readString()!!,
                occupancyRatio = parcel.readFloat(),
                confidence = parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<PredictedAvailability?> = arrayOfNulls(size)
    }
}
