/*
 * Only ID and description must be given; ignoreVrmValidation defaults to true and
 * optInBarrierIntegration to false.
 */
package com.jalvoria.mobile.appyparking.domain.model.vehicle

data class RegisterVehicleRequest(
    val id: String,
    val ignoreVrmValidation: Boolean = true,
    val description: String,
    val optInBarrierIntegration: Boolean = false
)
