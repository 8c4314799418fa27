/*
 * Builds the card registration page URL for the current user and reads the URLs that page
 * navigates to. It tells completion from failure and pulls out the new card id.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import android.net.Uri

/**
 *  The Payment Card use case includes business logic for adding and managing payment cards.
 */
class PaymentCardUrlUseCase(
    private val authenticationUseCase: AuthenticationUseCase
) {
    companion object {
        const val PATH_REGISTER_CARD = "register"
        const val PATH_ADD_CARD_COMPLETED = "RegistrationCompleted"
        const val QUERY_USER_ID = "userId"
        const val QUERY_PAYMENT_CARD_ID = "paymentCardId"
        private const val ERROR_QUERY = "error"
    }

    fun getRegisterCardUrl(): String {
        // When the appy.url.card system property is set, it replaces the whole base URL, register
        // path included. A missing user id is sent as an empty userId value.
        return Uri.parse(System.getProperty("appy.url.card", "https://payments.gateway.example/card/$PATH_REGISTER_CARD"))
            .buildUpon()
            .appendQueryParameter(
                QUERY_USER_ID,
                authenticationUseCase.getAppyUserId() ?: ""
            )
            .build().toString()
    }

    fun getUserBearerToken(): String? = authenticationUseCase.getAppyUserBearerToken()

    /**
     *  e.g. /RegistrationCompleted
     */
    fun isRegisterSucceedUrl(uri: Uri): Boolean {
        // A null path counts as not completed, and letter case is ignored.
        return uri.path?.endsWith(
            PATH_ADD_CARD_COMPLETED,
            ignoreCase = true
        ) == true
    }

    fun parseAddedCardId(uri: Uri): String? {
        return uri.getQueryParameter(QUERY_PAYMENT_CARD_ID)
    }

    fun isRegisterFailedUrl(uri: Uri): Boolean {
        // The mere presence of an error parameter counts as failure, whatever its value.
        return uri.getQueryParameter(ERROR_QUERY) != null
    }
}
