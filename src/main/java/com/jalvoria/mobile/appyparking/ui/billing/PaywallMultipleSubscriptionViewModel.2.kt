package com.jalvoria.mobile.appyparking.ui.billing

import com.jalvoria.mobile.appyparking.ui.billing.PaywallMultipleSubscriptionViewModel.AcceptButtonState
import com.jalvoria.mobile.appyparking.ui.billing.PaywallMultipleSubscriptionViewModel.State

/**
 * The 24h check comes first, so a selected 24h plan wins over any trial plan.
 */
private fun State.mapToAcceptButton(): AcceptButtonState = when {
    is24hSelected() -> AcceptButtonState.Start24hSubscription
    subscriptionData?.hasTrialPlan() == true -> AcceptButtonState.ContinueWithFree(subscriptionData.defaultProduct)
    else -> AcceptButtonState.Subscribe
}
