/*
 * Bundles the per-feature paywall flags and builds the built-in default. The constructor rejects
 * any set that lacks an entry for some PaywallFeatureId, so getFeature can look up every id.
 * DEFAULT builds such a complete set by mapping every enum value through fixed membership sets.
 */
package com.jalvoria.mobile.appyparking.core.billing.feature

import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureId.*
import java.util.EnumSet

data class PaywallFeatureConfig(
    val features: Set<PaywallFeature>
) {
    init {
        // Only coverage is checked, so duplicate ids with different flags still pass, and
        // getFeature then returns whichever one the set yields first.
        require(features.map { it.id }.containsAll(EnumSet.allOf(PaywallFeatureId::class.java))) {
            "features should contain items for all values of ${PaywallFeatureId::class}"
        }
    }

    /**
     * first would throw NoSuchElementException for an absent id, but the init check guarantees
     * every id has an entry.
     */
    fun getFeature(id: PaywallFeatureId) = features.first { it.id == id }

    companion object {
        /**
         * For example, PARKING_TYPES_HEADER comes out free, highlighted and description-only,
         * while SUBS_LIST_VIEW is paid, not highlighted and shown only on the subscription status
         * screen. Every feature is enabled.
         */
        val DEFAULT = PaywallFeatureConfig(
            PaywallFeatureId.values().map { id ->
                PaywallFeature(
                    id = id,
                    isFree = id in setOf(
                        SEARCH_BY_PARKING_LOCATION_TIME_DURATION_FEATURE,
                        SEE_ALL_ZONES_AND_BAYS_FEATURE,
                        PARKING_TYPES_PAID_BAYS_CAR_PARKS,
                        PARKING_TYPES_UNRESTRICTED_BAYS,
                        PARKING_TYPES_HEADER
                    ),
                    isEnabled = true,
                    justDescription = id == PARKING_TYPES_HEADER,
                    highlighted = id in setOf(
                        PARKING_TYPES_PAID_BAYS_CAR_PARKS,
                        PARKING_TYPES_UNRESTRICTED_BAYS,
                        PARKING_TYPES_HEADER,
                        PARKING_TYPES_SINGLE_DOUBLE_YELLOW_LINES,
                        PARKING_TYPES_RESIDENT_BAYS,
                        PARKING_TYPES_LOADING_BAYS,
                        PARKING_TYPES_MOTORCYCLE_BAYS,
                        PARKING_TYPES_RED_ROUTE_BAYS
                    ),
                    showOnSubscriptionStatusScreen = id in setOf(
                        SUBS_ALL_BAYS_TYPES,
                        SUBS_LIST_VIEW,
                        SUBS_TURN_BY_TURN,
                        SUBS_DAILY_WEEKLY_OH,
                        SUBS_FILTER_PARKING
                    ),
                    showOnComparisonAndSubscriptionScreens = id == PARKING_BAYS_STREET_VIEW,
                )
            }.toSet()
        )
    }
}
