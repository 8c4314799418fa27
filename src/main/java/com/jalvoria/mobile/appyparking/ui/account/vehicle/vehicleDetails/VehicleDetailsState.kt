/*
 * Represents the vehicle-details screen as a single loading state plus a success and an error
 * outcome for each operation: delete, default, opt-in, description, or description and default
 * together.
 */
package com.jalvoria.mobile.appyparking.ui.account.vehicle.vehicleDetails

sealed class VehicleDetailsState {
    object Loading : VehicleDetailsState()
    /**
     * Each Success object has an Error counterpart with the same name, so both outcomes of an
     * operation can be matched.
     */
    sealed class Success : VehicleDetailsState() {
        object Delete : Success()
        object UpdateDefault : Success()
        object UpdateOptin : Success()
        object UpdateDescription : Success()
        object UpdateDescriptionAndDefault : Success()
    }

    sealed class Error : VehicleDetailsState() {
        object Delete : Error()
        object UpdateDefault : Error()
        object UpdateOptin : Error()
        object UpdateDescription : Error()
        object UpdateDescriptionAndDefault : Error()
    }
}
