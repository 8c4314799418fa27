/*
 * Derives the current SubscriptionStatus by checking three premium sources in priority order:
 * stored purchases, then the logged-in user's session, then a backend trial looked up by the user
 * id the helper extracts. If none applies, the result is FreePlan, and this provider never returns
 * Disabled.
 */
package com.jalvoria.mobile.appyparking.core.billing

import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.core.trial.UserTrialStorage

class SubscriptionStatusProvider(
    private val purchaseItemsStorage: PurchaseItemsStorage,
    private val userSessionManager: UserSessionManager,
    private val userTrialStorage: UserTrialStorage,
    private val helper: SubscriptionStatusProviderHelper,
) {
    fun getSubscriptionStatus(): SubscriptionStatus {
        // Order decides overlaps: a user who has both a purchase and session premium gets
        // PremiumPlan.
        return when {
            isSubscribed() -> SubscriptionStatus.PremiumPlan
            isLoggedInPremiumUser() -> SubscriptionStatus.PremiumPlanForLoggedInUser
            isBackendTrialActive() -> SubscriptionStatus.PremiumWithBackendTrial
            else -> SubscriptionStatus.FreePlan
        }
    }

    private fun isLoggedInPremiumUser(): Boolean {
        return userSessionManager.hasActiveUserPremiumAccess()
    }

    private fun isSubscribed(): Boolean {
        return SUBSCRIPTION_STATUS_MAPPER(purchaseItemsStorage.getItems())
    }
    
    private fun isBackendTrialActive(): Boolean {
        val appyUserId = helper.getAppyUserId()
        // A null user id and a missing trial entry both mean no active trial.
        return appyUserId?.let { userTrialStorage.getItem(it) }?.isActive ?: false
    }
}
