/*
 * Maps each paywall feature identifier to the Android string resource id that describes it, one
 * fixed branch per identifier. The class holds no state, so any instance gives the same answer for
 * the same id, and calls need no particular order.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import androidx.annotation.StringRes
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureId

class ComparisonPaywallFeatureMapper {
    /**
     * The annotation marks the returned Int as a string resource id, so Android lint flags callers
     * that use it where another kind of resource or a plain number is expected.
     */
    @StringRes
    fun mapToDescriptionResId(id: PaywallFeatureId): Int {
        // With no else branch, this when expression must cover every identifier, so adding a new
        // one breaks the build until it is mapped here; no input can fall through to a default
        // string.
        return when (id) {
            PaywallFeatureId.SEARCH_BY_PARKING_LOCATION_TIME_DURATION_FEATURE -> {
                R.string.paywall_feature_search_by_location_time_duration
            }

            PaywallFeatureId.SEE_ALL_ZONES_AND_BAYS_FEATURE -> {
                R.string.paywall_feature_see_all_zones_and_bays
            }

            // The header identifier is mapped like any feature, so callers need no special case to
            // get its label.
            PaywallFeatureId.PARKING_TYPES_HEADER -> {
                R.string.parking_types_header
            }

            PaywallFeatureId.PARKING_TYPES_PAID_BAYS_CAR_PARKS -> {
                R.string.paywall_feature_parking_types_paid_bays_carparks
            }

            PaywallFeatureId.PARKING_TYPES_UNRESTRICTED_BAYS -> {
                R.string.paywall_feature_unrestricted_bays
            }

            PaywallFeatureId.PARKING_TYPES_SINGLE_DOUBLE_YELLOW_LINES -> {
                R.string.paywall_feature_single_double_yellow_lines
            }

            PaywallFeatureId.PARKING_TYPES_RESIDENT_BAYS -> {
                R.string.paywall_feature_resident_bays
            }

            PaywallFeatureId.PARKING_TYPES_LOADING_BAYS -> {
                R.string.paywall_feature_loading_bays
            }

            PaywallFeatureId.PARKING_TYPES_MOTORCYCLE_BAYS -> {
                R.string.paywall_feature_motorcycle_bays
            }

            PaywallFeatureId.PARKING_TYPES_RED_ROUTE_BAYS -> {
                R.string.paywall_feature_red_routes
            }

            PaywallFeatureId.DAILY_WEEKLY_OPERATING_HOURS_FOR_BAYS_AND_ZONES_FEATURE -> {
                R.string.paywall_feature_daily_weekly_operating_hours_for_bays_and_zones
            }

            PaywallFeatureId.MAP_FILTERS_FEATURE -> {
                R.string.paywall_feature_map_filters
            }

            PaywallFeatureId.LIST_VIEW_FEATURE -> {
                R.string.paywayll_list_view_feature
            }

            PaywallFeatureId.NAVIGATION_FEATURE -> {
                R.string.paywall_feature_follow_me_and_navigation
            }

            PaywallFeatureId.FOlLOW_ME_FEATURE -> {
                R.string.paywall_feature_follow_me
            }

            // The SUBS_ identifiers have resources of their own, so a feature can be worded
            // differently from its counterpart above, for example SUBS_LIST_VIEW versus
            // LIST_VIEW_FEATURE.
            PaywallFeatureId.SUBS_ALL_BAYS_TYPES -> {
                R.string.paywall_feature_subs_all_bay_types
            }

            PaywallFeatureId.SUBS_LIST_VIEW -> {
                R.string.paywall_feature_subs_list_view
            }

            PaywallFeatureId.SUBS_TURN_BY_TURN -> {
                R.string.paywall_feature_subs_turn_by_turn
            }

            PaywallFeatureId.SUBS_DAILY_WEEKLY_OH -> {
                R.string.paywall_feature_daily_weekly_oh
            }

            PaywallFeatureId.SUBS_FILTER_PARKING -> {
                R.string.paywall_feature_subs_filter_parking
            }

            PaywallFeatureId.PARKING_BAYS_STREET_VIEW -> {
                R.string.paywall_feature_parking_bays_street_view
            }
        }
    }
}
