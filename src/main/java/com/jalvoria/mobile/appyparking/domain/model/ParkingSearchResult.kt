/*
 * Holds one parking search result for a map entity and passes it between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor reads
 * them back in that same order. Each nullable field (quotes, noParkingReason, distance) is
 * preceded by an int flag: 0 means null and 1 means present. The quote list also carries its size.
 * The price helpers read from the first quote and fall back to caller defaults when there is none.
 */
package com.jalvoria.mobile.appyparking.domain.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

data class ParkingSearchResult(
    val entityId: String,
    val entityType: MapEntityType,
    val quotes: List<ParkingQuote>?,
    val parkingAllowed: ParkingAllowed,
    val suitabilityRanking: Int,
    val noParkingReason: NoParkingResult?,
    val entityETag: String,
    val requestedStartTime: DateTime,
    val distance: Double?
): Parcelable {
    /**
     * Each read must match writeToParcel field by field, so adding, removing or reordering a field
     * on one side without the other misaligns every later read.
     */
    constructor(parcelIn: Parcel) : this(
        parcelIn.readString() as String,
        MapEntityType.valueOf(parcelIn.readString() as String),
        if (parcelIn.readInt() == 0) {
            null
        } else {
            // For example, two quotes are written as 1, 2, quote, quote, so size here is 2 and the
            // loop reads exactly two quotes.
            val size = parcelIn.readInt()
            val items = mutableListOf<ParkingQuote>()
            for (i in 0 until size) {
                items.add(ParkingQuote.CREATOR.createFromParcel(parcelIn))
            }
            items
        },
        ParkingAllowed.valueOf(parcelIn.readString() as String),
        parcelIn.readInt(),
        if (parcelIn.readInt() == 0) {
            null
        } else {
            parcelableCreator<NoParkingResult>().createFromParcel(parcelIn)
        },
        parcelIn.readString() as String,
        (parcelIn.readSerializable() as DateTime),
        if (parcelIn.readInt() == 0) {
            null
        } else {
            parcelIn.readDouble()
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(entityId)
        parcel.writeString(entityType.name)
        if(quotes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(quotes.size)
            quotes.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(parkingAllowed.name)
        parcel.writeInt(suitabilityRanking)
        if(noParkingReason == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            noParkingReason.writeToParcel(parcel, flags)
        }
        parcel.writeString(entityETag)
        parcel.writeSerializable(requestedStartTime)
        if(distance == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(distance)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The first quote counts as the relevant one, and both a null and an empty list give null.
     */
    fun relevanceQuoteOrNull(): ParkingQuote? = quotes?.firstOrNull()

    /**
     * With no quotes, isFreeParking() returns true, cost() returns 0f and currency() returns "GBP"
     * unless the caller passes other defaults.
     */
    fun isFreeParking(defaultValue: Boolean = true): Boolean {
        return relevanceQuoteOrNull()?.isFreeParking ?: defaultValue
    }

    fun cost(defaultValue: Float = 0f): Float {
        return relevanceQuoteOrNull()?.cost ?: defaultValue
    }

    fun currency(defaultValue: String = "GBP"): String {
        return relevanceQuoteOrNull()?.currency ?: defaultValue
    }

    companion object CREATOR : Parcelable.Creator<ParkingSearchResult> {
        override fun createFromParcel(parcel: Parcel): ParkingSearchResult {
            return ParkingSearchResult(parcel)
        }

        override fun newArray(size: Int): Array<ParkingSearchResult?> {
            return arrayOfNulls(size)
        }
    }
}
