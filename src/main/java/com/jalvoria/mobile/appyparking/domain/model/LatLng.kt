/*
 * A coordinate pair made Parcelable by hand, so writeToParcel and Creator must both keep the order
 * lat, then lng.
 */
package com.jalvoria.mobile.appyparking.domain.model

import android.os.Parcel
import android.os.Parcelable

data class LatLng(
    val lat: Double,
    val lng: Double,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(lat)
        out.writeDouble(lng)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LatLng> = Creator()
    }

    class Creator : Parcelable.Creator<LatLng> {
        override fun createFromParcel(parcel: Parcel): LatLng {
            // Reads happen in the order they were written, so swapping these two calls would swap
            // the coordinates.
            return LatLng(parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<LatLng?> {
            return Array(size) { null }
        }
    }
}
