package com.jalvoria.mobile.appyparking.ui.main.location

import android.os.Parcel
import android.os.Parcelable
import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity

/**
 * Resolution contexts represent concrete requirements for location access.
 *
 * For example, "SearchForCurrentLocation":
 * "required: location access for: SEARCH_FOR_CURRENT_LOCATION"
 *
 * Contexts are Parcelable so they can be saved and restored.
 *
 * @param type the resolution type of this context
 */
sealed class LocationAccessResolutionContext(val type: ResolutionType) :
    Parcelable {
    /**
     * Starting location follow me mode after checking all is good
     */
    object StartFollowMeMode : LocationAccessResolutionContext(ResolutionType.FOLLOW_ME) {
        @JvmField
        val CREATOR: Parcelable.Creator<StartFollowMeMode> = Creator()

        class Creator : Parcelable.Creator<StartFollowMeMode> {
            override fun createFromParcel(parcel: Parcel): StartFollowMeMode {
                // Consumes the placeholder so the parcel position stays aligned, and returns the
                // singleton so identity checks still hold after restore.
                parcel.readInt() // placeholder written by writeToParcel
                return StartFollowMeMode
            }

            override fun newArray(size: Int): Array<StartFollowMeMode?> = arrayOfNulls(size)
        }

        /**
         * Zero, since the parcel holds no file descriptors.
         */
        override fun describeContents(): Int = 0

        override fun writeToParcel(
            parcel: Parcel,
            flags: Int,
        ) {
            // Must stay exactly one int, matching the single readInt in Creator.
            parcel.writeInt(1) // placeholder, the object has no state
        }
    }

    /**
     * Search For Current Location - entered location permissions dialog coming
     * from search to show current location.
     */
    object SearchForCurrentLocation :
        LocationAccessResolutionContext(ResolutionType.SEARCH_FOR_CURRENT_LOCATION) {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchForCurrentLocation> = Creator()

        class Creator : Parcelable.Creator<SearchForCurrentLocation> {
            override fun createFromParcel(parcel: Parcel): SearchForCurrentLocation {
                // Same layout as StartFollowMeMode: one placeholder int is read, then the
                // singleton is returned.
                parcel.readInt() // placeholder written by writeToParcel
                return SearchForCurrentLocation
            }

            override fun newArray(size: Int): Array<SearchForCurrentLocation?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(
            parcel: Parcel,
            flags: Int,
        ) {
            parcel.writeInt(1) // placeholder, the object has no state
        }
    }

    /**
     * SearchFlow - entered location permissions dialog coming from search to show on map.
     */
    object SearchFlow : LocationAccessResolutionContext(ResolutionType.PRODUCT_TOUR) {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchFlow> = Creator()

        class Creator : Parcelable.Creator<SearchFlow> {
            override fun createFromParcel(parcel: Parcel): SearchFlow {
                // Same layout as StartFollowMeMode: one placeholder int is read, then the
                // singleton is returned.
                parcel.readInt() // placeholder written by writeToParcel
                return SearchFlow
            }

            override fun newArray(size: Int): Array<SearchFlow?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(
            parcel: Parcel,
            flags: Int,
        ) {
            parcel.writeInt(1) // placeholder, the object has no state
        }
    }

    /**
     * MoveToCurrentLocation - entered location permissions dialog coming from a button
     * to move to current location
     * @param zoomLevel - preferred, can be null
     */
    class MoveToCurrentLocation(
        val zoomLevel: ZoomLevel? = null,
    ) : LocationAccessResolutionContext(ResolutionType.MOVE_TO_CURRENT_LOCATION) {
        override fun describeContents(): Int = 0

        /**
         * Only fields are written, not type, because each subclass constructor sets type again on
         * restore.
         */
        override fun writeToParcel(
            parcel: Parcel,
            flags: Int,
        ) {
            // A presence flag is written first, then the enum name. For example, null gives [0]
            // and a level gives [1, name].
            zoomLevel
                ?.let {
                    parcel.writeInt(1)
                    parcel.writeString(it.name)
                } ?: run {
                parcel.writeInt(0)
            }
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }

        class Creator : Parcelable.Creator<MoveToCurrentLocation> {
            override fun createFromParcel(source: Parcel): MoveToCurrentLocation =
                MoveToCurrentLocation(
                    if (source.readInt() == 0) {
                        null
                    } else {
                        // Reads in the order written above. valueOf throws if the stored name no
                        // longer matches a ZoomLevel constant.
                        ZoomLevel.valueOf(source.readString()!!)
                    },
                )

            override fun newArray(size: Int): Array<MoveToCurrentLocation?> = arrayOfNulls(size)
        }
    }

    /**
     * NavigateToParking - entered location permissions dialog coming from navigate to a parking
     * @param resetWindow true if you want to reset the boundaries window after navigating
     */
    class NavigateToParking(
        val resetWindow: Boolean,
    ) : LocationAccessResolutionContext(ResolutionType.NAVIGATE_TO_PARKING) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(
            parcel: Parcel,
            flags: Int,
        ) {
            // Stored as 1 or 0, and the reader treats any non-zero value as true.
            parcel.writeInt(if (resetWindow) 1 else 0)
        }

        /**
         * For example, "ResolutionContext.NavigateToParking-resetWindow:true".
         */
        override fun toString(): String = "${super.toString()}-resetWindow:$resetWindow"

        companion object {
            @JvmField
            val CREATOR = Creator()
        }

        class Creator : Parcelable.Creator<NavigateToParking> {
            override fun createFromParcel(source: Parcel): NavigateToParking =
                NavigateToParking(
                    source.readInt() != 0,
                )

            override fun newArray(size: Int): Array<NavigateToParking?> = arrayOfNulls(size)
        }
    }

    /**
     * NavigateToParkingWithEntity - entered location permissions dialog coming from navigate to a
     * parking previously parsed and returned
     * @param parkingEntity the parking to navigate to
     */
    class NavigateToParkingWithEntity(
        val parkingEntity: NavParkingEntity,
    ) : LocationAccessResolutionContext(ResolutionType.NAVIGATE_TO_PARKING_WITH_ENTITY) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(
            parcel: Parcel,
            flags: Int,
        ) {
            // There is no flag or wrapper, so reading must go straight through
            // NavParkingEntity.CREATOR at the same position.
            parkingEntity.writeToParcel(parcel, flags)
        }

        override fun toString(): String = "${super.toString()}-$parkingEntity"

        companion object {
            @JvmField
            val CREATOR = Creator()
        }

        class Creator : Parcelable.Creator<NavigateToParkingWithEntity> {
            override fun createFromParcel(source: Parcel): NavigateToParkingWithEntity =
                NavigateToParkingWithEntity(
                    NavParkingEntity.CREATOR.createFromParcel(source),
                )

            override fun newArray(size: Int): Array<NavigateToParkingWithEntity?> = arrayOfNulls(size)
        }
    }

    /**
     * Prints the concrete subclass, for example "ResolutionContext.SearchFlow". Some subclasses
     * append their fields to this.
     */
    override fun toString(): String = "ResolutionContext.${this::class.java.simpleName}"

    companion object {
        private const val TAG = "ResolutionContext"
    }
}
