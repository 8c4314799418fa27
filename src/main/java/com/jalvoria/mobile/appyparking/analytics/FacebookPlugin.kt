/*
 * Adapts the Facebook app events logger to AnalyticsPluginInterface: events and flushes go
 * straight to the logger and the user id is set globally, while user properties and purchase
 * tracking are accepted but do nothing.
 */
package com.jalvoria.mobile.appyparking.analytics

import androidx.core.os.bundleOf
import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger

class FacebookPlugin(private val lib: AppEventsLogger) : AnalyticsPluginInterface {
    init {

        // Turns on SDK debug mode and request logging each time an instance is built.
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS)
    }

    override fun trackEventWithProperties(eventName: String, props: Map<String, Any>) {
        // Each map entry becomes a Bundle key and value through bundleOf, which throws
        // IllegalArgumentException for value types a Bundle cannot hold.
        lib.logEvent(eventName, bundleOf(*props.toList().toTypedArray()))
    }

    override fun flush() {
        lib.flush()
    }

    override fun putUserDetails(
        appyUserId: String?,
        name: String?,
        lastName: String?,
        organisationId: String?,
        email: String?,
        listPermission: List<String>?,
        voc: VehicleOperatorContext?
    ) {
        // Only the user id is forwarded, and a null id skips the call.
        appyUserId?.let { AppEventsLogger.setUserID((appyUserId)) }

    }

    override fun putSpecificUserProperty(name: String, value: Any) {
    }

    override fun removeSpecificUserProperty(name: String) {
    }

    override fun removeSpecificUserProperty(vararg names: String) {
    }

    override fun trackAsPurchase(action: ActionDescriptionProtocol) {
    }
}
