/*
 * Declares the analytics facade: login and logout, session start and end, adding actions, purchase
 * tracking and flushing.
 */
package com.jalvoria.mobile.appyparking.analytics

import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage

interface AnalyticsService {
    fun login(
        filterParamsStorage: FilterParamsStorage? = null,
        listPermissions: List<String>? = null,
    )

    fun addAction(action: ActionDescriptionProtocol)
    fun trackAsPurchase(action: ActionDescriptionProtocol)

    fun startSession()

    fun endSession()

    fun flush()

    fun logout()
}
