package com.jalvoria.mobile.appyparking.domain.model.navigation

/**
 * Each value pairs a routing profile with the route end it applies to.
 */
enum class OptimizedRouteType {
    WALKING_PROFILE_TO_DESTINATION,  // Use walking profile
    DRIVING_PROFILE_FROM_SOURCE      // Use driving profile
}
