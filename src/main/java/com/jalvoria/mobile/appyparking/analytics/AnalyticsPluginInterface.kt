/*
 * Declares what each analytics backend adapter implements: sending named events with properties,
 * user identity and user properties, purchase tracking and flushing.
 */
package com.jalvoria.mobile.appyparking.analytics

import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext

interface AnalyticsPluginInterface {
    /**
     * Property values here are non-null Any, unlike the nullable values of
     * ActionDescriptionProtocol.extraProperties.
     */
    fun trackEventWithProperties(eventName: String, props: Map<String, Any>)
    fun flush()

    fun putUserDetails(
        appyUserId: String?,
        name: String?,
        lastName: String?,
        organisationId: String?,
        email: String?,
        listPermission: List<String>?,
        voc: VehicleOperatorContext?
    )
    fun putSpecificUserProperty(name: String, value: Any)
    fun removeSpecificUserProperty(name: String)
    fun removeSpecificUserProperty(vararg names: String)
    fun trackAsPurchase(action: ActionDescriptionProtocol)
}
