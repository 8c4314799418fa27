/*
 * Holds the separate results of the default update and the description update.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import kotlin.Result

data class VehicleCombinedUpdateResponse(
    val updateDefaultResult: Result<Unit>,
    val updateDescriptionResult: Result<Unit>,
)
