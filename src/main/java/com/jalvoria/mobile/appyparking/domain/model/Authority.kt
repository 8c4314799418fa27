/*
 * Describes a parking authority map entity so Android can pass it between components as a
 * Parcelable. writeToParcel flattens the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two must change together.
 */
package com.jalvoria.mobile.appyparking.domain.model

import android.os.Parcel
import android.os.Parcelable

data class Authority(
    val entityId: String,
    val eTag: String,
    val name: String,
    val entityType: MapEntityType,
    val freeParkingOutsideZone: Boolean?,
    val paymentProviders: List<PaymentProvider>?,
    val countryId: String?
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. The !! calls throw if a
     * required string comes back null, and valueOf throws on an unknown entity type name.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        MapEntityType.valueOf(parcel.readString()!!),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
        parcel.readInt().let { if (it == 0) null else { arrayListOf<PaymentProvider>().apply { repeat(parcel.readInt()) { add(PaymentProvider.CREATOR.createFromParcel(parcel)) } } } },
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(entityId)
        dest.writeString(eTag)
        dest.writeString(name)
        dest.writeString(entityType.name)
        freeParkingOutsideZone?.let { dest.writeInt(1); dest.writeInt(if (it) 1 else 0) } ?: run { dest.writeInt(0) }
        // A list of two providers writes 1, then 2, then each provider's own fields in list order.
        paymentProviders?.let { dest.writeInt(1); dest.writeInt(it.size); it.forEach { it.writeToParcel(dest, flags) } } ?: run { dest.writeInt(0) }
        dest.writeString(countryId)
    }

    companion object CREATOR : Parcelable.Creator<Authority> {
        override fun createFromParcel(parcel: Parcel): Authority {
            return Authority(parcel)
        }

        override fun newArray(size: Int): Array<Authority?> {
            return arrayOfNulls(size)
        }
    }
}
