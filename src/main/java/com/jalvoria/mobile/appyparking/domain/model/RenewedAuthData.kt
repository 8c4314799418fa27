/*
 * Carries a single access token string, visible only within this module.
 */
package com.jalvoria.mobile.appyparking.domain.model

internal data class RenewedAuthData(
    val accessToken: String
)
