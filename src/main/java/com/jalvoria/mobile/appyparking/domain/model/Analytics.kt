package com.jalvoria.mobile.appyparking.domain.model

/**
 * Carries an optional BrazeRemoteConfig; the field may be null.
 */
data class Analytics(
    val brazePlugin: BrazeRemoteConfig?
)
