/*
 * Models a subscription as a closed set of singleton states, with predicates for callers to use
 * instead of type checks. Three states grant premium access, and FreePlan and Disabled do not.
 */
package com.jalvoria.mobile.appyparking.core.billing

import com.jalvoria.mobile.appyparking.core.util.simpleClassName

sealed class SubscriptionStatus {
    override fun toString(): String = simpleClassName()
    
    fun hasPremiumAccess(): Boolean = this is PremiumPlan || this is PremiumPlanForLoggedInUser ||
            this is PremiumWithBackendTrial
    
    fun isFreePlan(): Boolean = this is FreePlan

    val isFreePlan: Boolean
        /**
         * The JvmName gives this getter its own JVM name, because the default getter name would
         * clash with the isFreePlan() function above.
         */
        @JvmName("isFreePlanProperty") get() = isFreePlan()
    
    fun isDisabled(): Boolean = this is Disabled
    
    /**
     * True only for PremiumPlan, so logged-in and backend-trial premium do not count as purchased.
     */
    fun isPurchased(): Boolean = this is PremiumPlan
    
    fun isBackendTrialPremium(): Boolean = this is PremiumWithBackendTrial
    
    object PremiumPlan : SubscriptionStatus()
    
    object PremiumPlanForLoggedInUser : SubscriptionStatus()
    
    object PremiumWithBackendTrial : SubscriptionStatus()
    
    object FreePlan : SubscriptionStatus()
    
    object Disabled : SubscriptionStatus()
}
