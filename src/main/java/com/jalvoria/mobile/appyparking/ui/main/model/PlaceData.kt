/*
 * Holds a map point with a title and makes it Parcelable by hand, so writeToParcel and
 * createFromParcel must use the same field order.
 */
package com.jalvoria.mobile.appyparking.ui.main.model

import android.os.Parcel
import android.os.Parcelable
import com.mapbox.geojson.Point

data class PlaceData(
    val point: Point,
    val title: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The point is written as a Serializable, and createFromParcel casts it back to Point.
        parcel.writeSerializable(point)
        parcel.writeString(title)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PlaceData> {
        override fun createFromParcel(parcel: Parcel): PlaceData {
            // readString is forced non-null, so a parcel without the title string throws.
            return PlaceData(
                parcel.readSerializable() as Point,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PlaceData?> {
            return arrayOfNulls(size)
        }
    }
}
