/*
 * Converts app values into analytics property text: SKUs and auth subjects become plan and method
 * labels, and a Search event's permitedTypes string is parsed back into permits.
 */
package com.jalvoria.mobile.appyparking.analytics

import com.jalvoria.mobile.appyparking.domain.model.Permit
import com.jalvoria.mobile.appyparking.domain.model.PermitType

private const val EMAIL_AUTH_PROPERTY = "email"
private const val GOOGLE_AUTH_PROPERTY = "google"
private const val SUBSCRIPTION_PLAN_24H_PROPERTY = "daily"
private const val SUBSCRIPTION_PLAN_ANNUALLY_PROPERTY = "year"
private const val SUBSCRIPTION_PLAN_MONTHLY_PROPERTY = "month"
private const val SUBSCRIPTION_PLAN_SEMIANNUALLY_PROPERTY = "half a year"

/**
 * Subclasses supply toMap, which ShowScreen and HideScreen use as their whole property map.
 */
abstract class ExtraProperty {
    abstract fun toMap(): Map<String, String>

}

/**
 * Matches exact SKU strings only; any other SKU gives null.
 */
fun mapSkuToSubscriptionAnalyticsProperty(sku: String): String? = when (sku) {
    "monthly.notrial" -> SUBSCRIPTION_PLAN_MONTHLY_PROPERTY
    "6months.notrial" -> SUBSCRIPTION_PLAN_SEMIANNUALLY_PROPERTY
    "com.jalvoria.mobile.explorer.24h" -> SUBSCRIPTION_PLAN_24H_PROPERTY
    "yearly.notrial" -> SUBSCRIPTION_PLAN_ANNUALLY_PROPERTY
    else -> null
}

/**
 * Any subject containing "google" maps to google, so "google|abc" gives google and "abc" gives
 * email.
 */
fun mapTokenToAuthMethodProperty(subject: String): String =
    if (subject.contains(GOOGLE_AUTH_PROPERTY)) GOOGLE_AUTH_PROPERTY else EMAIL_AUTH_PROPERTY

// Parses the "[a,b,c]" formatted permit list from the props, if present
fun mapPropsToPermitsIfExist(props: Map<String, Any>): Set<Permit>? =
    (props["permitedTypes"] as String?)?.let { types ->
        if (types == "[]") {
            // The literal "[]" returns an empty set directly instead of splitting empty inner
            // text.
            emptySet()
        } else {
            // "[a,b]" strips to "a,b" and splits into "a" and "b"; entries are not trimmed, types
            // permitFromType rejects are dropped, and duplicates merge. A non-String value under
            // the key makes the cast throw.
            types.removePrefix("[").removeSuffix("]").split(",")
                .mapNotNull { PermitType.permitFromType(it) }
                .toSet()
        }
    }
