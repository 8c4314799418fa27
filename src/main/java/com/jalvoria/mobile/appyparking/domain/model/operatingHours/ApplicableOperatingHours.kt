/*
 * Makes a set of operating hours (payment method ids, requirements and open periods) Parcelable by
 * hand. writeToParcel and createFromParcel must follow the same order: the id count and then the
 * ids, then the requirements, then the period count and then each period. Each list is written
 * with its size first so the reader knows how many items follow.
 */
package com.jalvoria.mobile.appyparking.domain.model.operatingHours

import android.os.Parcel
import android.os.Parcelable

data class ApplicableOperatingHours(
    val paymentMethodIds: List<Int>,
    val requirements: Requirements,
    val openPeriods: List<OpenPeriod>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(paymentMethodIds.size)
        for (id in paymentMethodIds) {
            parcel.writeInt(id)
        }
        // Requirements writes itself inline with no size in front, so its reader must take exactly
        // what it wrote, or the period count read next is misaligned.
        requirements.writeToParcel(parcel, flags)
        parcel.writeInt(openPeriods.size)
        for (period in openPeriods) {
            period.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ApplicableOperatingHours> {
        override fun createFromParcel(parcel: Parcel): ApplicableOperatingHours {
            val idCount = parcel.readInt()
            // An empty list writes a count of 0 and reads back as an empty list.
            val ids = ArrayList<Int>(idCount)
            for (i in 0 until idCount) {
                ids.add(parcel.readInt())
            }
            val requirements = Requirements.CREATOR.createFromParcel(parcel)
            val periodCount = parcel.readInt()
            val periods = ArrayList<OpenPeriod>(periodCount)
            for (i in 0 until periodCount) {
                periods.add(OpenPeriod.CREATOR.createFromParcel(parcel))
            }
            return ApplicableOperatingHours(ids, requirements, periods)
        }

        override fun newArray(size: Int): Array<ApplicableOperatingHours?> = arrayOfNulls(size)
    }
}
