package com.jalvoria.mobile.appyparking.core.util.experiments

/**
 * Describes all possible experiments which could be run within the app
 */
enum class ExperimentType {
    // default state
    DEFAULT,

    /**
     * Makes getIconKey swap map pins for the free-tier-restriction icon key.
     */
    VARIANT_FREE_TIER_RESTRICTION
}
