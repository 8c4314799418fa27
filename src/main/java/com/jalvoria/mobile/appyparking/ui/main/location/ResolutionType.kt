/*
 * Converts each location-permission resolution case to the
 * MissingLocationPermissionDialogFragment.Type of the same name, and back again. Both conversions
 * are exhaustive when expressions over enums. Adding a constant here, or to the dialog's Type,
 * stops compilation until both mappings are updated.
 */
package com.jalvoria.mobile.appyparking.ui.main.location

import com.jalvoria.mobile.appyparking.ui.location.MissingLocationPermissionDialogFragment

enum class ResolutionType {
    MOVE_TO_CURRENT_LOCATION,
    NAVIGATE_TO_PARKING,
    NAVIGATE_TO_PARKING_WITH_ENTITY,
    PRODUCT_TOUR,
    SEARCH_FOR_CURRENT_LOCATION,
    FOLLOW_ME;

    /**
     * Maps one to one by name. findBy is its exact inverse, so converting a constant and passing
     * the result to findBy returns the original constant.
     */
    fun mapToMissingLocationPermissionDialogType(): MissingLocationPermissionDialogFragment.Type {
        return when (this) {
            MOVE_TO_CURRENT_LOCATION -> MissingLocationPermissionDialogFragment.Type.MOVE_TO_CURRENT_LOCATION
            NAVIGATE_TO_PARKING -> MissingLocationPermissionDialogFragment.Type.NAVIGATE_TO_PARKING
            NAVIGATE_TO_PARKING_WITH_ENTITY -> MissingLocationPermissionDialogFragment.Type.NAVIGATE_TO_PARKING_WITH_ENTITY
            PRODUCT_TOUR -> MissingLocationPermissionDialogFragment.Type.PRODUCT_TOUR
            SEARCH_FOR_CURRENT_LOCATION -> MissingLocationPermissionDialogFragment.Type.SEARCH_FOR_CURRENT_LOCATION
            FOLLOW_ME -> MissingLocationPermissionDialogFragment.Type.FOLLOW_ME
        }
    }

    companion object {
        /**
         * Restores a ResolutionType from a dialog Type, for code that holds only the dialog's
         * type.
         */
        fun findBy(dialogType: MissingLocationPermissionDialogFragment.Type): ResolutionType {
            return when (dialogType) {
                MissingLocationPermissionDialogFragment.Type.MOVE_TO_CURRENT_LOCATION -> MOVE_TO_CURRENT_LOCATION
                MissingLocationPermissionDialogFragment.Type.NAVIGATE_TO_PARKING -> NAVIGATE_TO_PARKING
                MissingLocationPermissionDialogFragment.Type.NAVIGATE_TO_PARKING_WITH_ENTITY -> NAVIGATE_TO_PARKING_WITH_ENTITY
                MissingLocationPermissionDialogFragment.Type.PRODUCT_TOUR -> PRODUCT_TOUR
                MissingLocationPermissionDialogFragment.Type.SEARCH_FOR_CURRENT_LOCATION -> SEARCH_FOR_CURRENT_LOCATION
                MissingLocationPermissionDialogFragment.Type.FOLLOW_ME -> FOLLOW_ME
            }
        }
    }
}
