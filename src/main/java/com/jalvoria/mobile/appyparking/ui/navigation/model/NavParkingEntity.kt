/*
 * Value type for a parking spot that can be passed in a Parcel. It holds a point, an optional
 * address and distance, a map entity type and a free-parking flag. writeToParcel and CREATOR must
 * read and write the fields in exactly the same order.
 */
package com.jalvoria.mobile.appyparking.ui.navigation.model

import android.os.Parcel
import android.os.Parcelable
import com.jalvoria.mobile.appyparking.domain.model.MapEntityType
import com.mapbox.geojson.Point

/** Lightweight, parcelable representation of a parking entity. */
data class NavParkingEntity(
    val location: Point,
    val address: String?,
    val distance: Double?,
    val entityType: MapEntityType,
    val isFreeParking: Boolean,
) : Parcelable, MappableToNavParkingEntity {

    /**
     * Already in the target form, so it returns itself without copying.
     */
    override fun toNavParkingEntity() : NavParkingEntity = this

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(location)
        out.writeString(address)
        // A leading 0/1 flag records whether a double follows, so null can be told apart from any
        // numeric distance.
        if (distance == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(distance)
        }
        // The enum is stored by name. On reading, valueOf throws if the name no longer matches a
        // MapEntityType constant.
        out.writeString(entityType.name)
        out.writeInt(if (isFreeParking) 1 else 0)
    }

    /**
     * Reads back in write order: location, address, distance flag and value, type name, then the
     * free flag, where any nonzero int means true.
     */
    companion object CREATOR : Parcelable.Creator<NavParkingEntity> {
        override fun createFromParcel(parcel: Parcel): NavParkingEntity {

            val entity = NavParkingEntity(
                location = parcel.readSerializable() as Point,
                address = parcel.readString(),
                distance = if (parcel.readInt() == 0) null else parcel.readDouble(),
                entityType = parcel.readString()!!.let { MapEntityType.valueOf(it) },
                isFreeParking = parcel.readInt() != 0,
            )

            return entity
        }

        override fun newArray(size: Int): Array<NavParkingEntity?> = arrayOfNulls(size)
    }
}
