/*
 * Sends app analytics to Firebase Analytics and shortens names to fit before each call. User
 * properties go through setUserProperty with trimmed names, and removal writes null to the same
 * trimmed name. Events copy at most 25 properties as strings into a Bundle and get a "v2_" prefix.
 * Purchases are logged only for subscribed subscription actions with a known price. flush and
 * putUserDetails do nothing here.
 */
package com.jalvoria.mobile.appyparking.analytics

import android.os.Bundle

import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

class FirebaseAnalyticsPlugin : AnalyticsPluginInterface {
    val analytics = Firebase.analytics

    override fun flush() {}

    override fun putUserDetails(
        appyUserId: String?,
        name: String?,
        lastName: String?,
        organisationId: String?,
        email: String?,
        listPermission: List<String>?,
        voc: VehicleOperatorContext?
    ) {}

    override fun putSpecificUserProperty(name: String, value: Any) {
        analytics.setUserProperty(
            name.trimPropertyName(),
            value.toString()
        )
    }

    override fun removeSpecificUserProperty(name: String) {
        analytics.setUserProperty(
            name.trimPropertyName(),
            null
        )
    }

    /**
     * Each name is trimmed on its own, so two names that trim alike clear the same property twice.
     */
    override fun removeSpecificUserProperty(vararg names: String) {
        names.forEach {
            removeSpecificUserProperty(it)
        }
    }

    override fun trackEventWithProperties(eventName: String, props: Map<String, Any>) {
        val metadata = Bundle().apply {
            // Only the first 25 entries in the map's iteration order are kept; if two keys trim to
            // the same name, the later value overwrites the earlier one.
            props.entries.take(MAXIMUM_EVENT_PROPERTIES).forEach { (key, value) ->
                putString(key.trimPropertyName(), value.toString())
            }
        }

        // The result never exceeds 40 characters, because the start of a long name is dropped to
        // make room for the prefix.
        analytics.logEvent(eventName.trimEventNameWithPrefix("v2_"), metadata)
    }

    override fun trackAsPurchase(action: ActionDescriptionProtocol) {
        when (action) {
            is AnalyticsEvent.SubscriptionAction -> {
                with(action) {
                    // Prices arrive in micros, so 4990000 becomes 4.99; a null amount skips
                    // logging entirely.
                    val finalPrice = priceAmountMicros?.div(1000000.0)
                    if (isSubscribed && finalPrice != null) {
                        val metadata = Bundle().apply {
                            putString(FirebaseAnalytics.Param.ITEM_ID, plan)
                            putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "subscription")
                            putDouble(FirebaseAnalytics.Param.PRICE, finalPrice)
                        }

                        analytics.logEvent(FirebaseAnalytics.Event.PURCHASE) {
                            param(FirebaseAnalytics.Param.VALUE, finalPrice)
                            param(
                                FirebaseAnalytics.Param.CURRENCY,
                                priceCurrencyCode ?: "GBP"
                            ) // Default to GBP if null
                            param(FirebaseAnalytics.Param.ITEMS, arrayOf(metadata))
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val MAXIMUM_EVENT_PROPERTIES = 25
    }
}
