/*
 * Holds the outcomes of two separate card updates so each can be reported on its own.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

data class PaymentCardCombinedUpdateResponse(
    val updateDefaultResult: Result<Unit>,
    val updateDescriptionResult: Result<Unit>)
