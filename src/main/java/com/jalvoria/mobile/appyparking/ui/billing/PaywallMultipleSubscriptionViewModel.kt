/*
 * Keeps the paywall's state in one MutableStateFlow and exposes three LiveData views derived from
 * it: plan items built by the injected builder, the accept-button mode, and the string resource
 * for the confirm button. init stores the subscription data and defaults the selection to
 * "free_option". productSelected then changes the selection and refreshes the button copy. Each
 * change replaces the whole State through copy, so every observer recomputes from the latest
 * snapshot. getSelectedSku needs a selection, so it belongs after init.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.billing.models.SubscriptionProduct
import com.jalvoria.mobile.appyparking.ui.billing.builder.PaywallPlanItemBuilder
import com.jalvoria.mobile.appyparking.ui.billing.builder.PaywallPlanItemUi

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import com.jalvoria.mobile.appyparking.ui.billing.PaywallMultipleSubscriptionViewModel.AcceptButtonState
import com.jalvoria.mobile.appyparking.ui.billing.PaywallMultipleSubscriptionViewModel.State

class PaywallMultipleSubscriptionViewModel(
    private val isTrialNotGranted: Boolean,
    val paywallPlanItemBuilder: PaywallPlanItemBuilder,
) : BaseViewModel() {

    /**
     * Starts with no data, no selection and no button copy until init runs.
     */
    private val _stateFlow = MutableStateFlow(PaywallMultipleSubscriptionViewModel.State())

    val payWallItemsLive: LiveData<List<PaywallPlanItemUi>> =
        _stateFlow.map {
            // Before any selection the builder is told "free_option" is selected, so the free plan
            // shows as chosen.
            paywallPlanItemBuilder.invoke(
                it.subscriptionData,
                it.selectedProductId ?: "free_option",
                isTrialNotGranted
            )
        }.asLiveData()

    val acceptButtonStateLive: LiveData<AcceptButtonState> = _stateFlow.map { state ->
        state.mapToAcceptButton()
    }.asLiveData()

    val confirmButtonStateLive: LiveData<Int?> = _stateFlow.map {
        it.buttonCopyText
    }.asLiveData()

    /**
     * Throws IllegalStateException if no product has been selected yet, which is the case before
     * init.
     */
    fun getSelectedSku(): String = checkNotNull(_stateFlow.value.selectedProductId)

    fun isSelectedSkuFree(): Boolean = getSelectedSku() == "free_option"

    private fun getProductList(): List<SubscriptionProduct> =
        _stateFlow.value.subscriptionData?.products ?: listOf()


    fun init(subscriptionData: SubscriptionData) {
        _stateFlow.value = _stateFlow.value.copy(
            subscriptionData = subscriptionData,
            selectedProductId = _stateFlow.value.selectedProductId ?: "free_option"
        )
        // The copy above just made the id non-null, so the let always runs and sets button text
        // for the current selection.
        _stateFlow.value.selectedProductId?.let { updateButtonText(it) }
    }

    /* ---------------
  USER INTERACTIONS
    ----------------- */

    fun productSelected(productId: String) {
        val selectedProduct = getProductList().firstOrNull { it.productId == productId }
        val isProductFree = productId == "free_option"

        // Only a listed product or "free_option" becomes the selection. Any other id keeps the old
        // selection, but the button text still follows the passed id. An unmatched id sets
        // buttonCopyText to null.
        if (selectedProduct != null) {
            _stateFlow.value = _stateFlow.value.copy(selectedProductId = productId)
            updateButtonText(productId)
            return
        } else if (isProductFree) {
            _stateFlow.value = _stateFlow.value.copy(selectedProductId = productId)
        }
        updateButtonText(productId)
    }

    private fun updateButtonText(productId: String) {
        // Matches by substring and the first branch that matches wins. For example,
        // "x.yearly.notrial" reaches the fourth branch and gets the 12-month text.
        if (productId.contains("com.jalvoria.mobile.explorer.24h")) {
            _stateFlow.value = _stateFlow.value.copy(buttonCopyText = R.string.subscription_button_get_day_pass)
        } else if (productId.contains("monthly.notrial")) {
            _stateFlow.value = _stateFlow.value.copy(buttonCopyText = R.string.subscription_button_subscribe_for_month)
        } else if (productId.contains("6months.notrial")) {
            _stateFlow.value = _stateFlow.value.copy(buttonCopyText = R.string.subscription_button_subscribe_for_6month)
        } else if (productId.contains("yearly.notrial")) {
            _stateFlow.value = _stateFlow.value.copy(buttonCopyText = R.string.subscription_button_subscribe_for_12month)
        } else if (productId.contains("free_option")) {
            _stateFlow.value = _stateFlow.value.copy(buttonCopyText = R.string.subscription_button_continue_free)
        } else {
            _stateFlow.value = _stateFlow.value.copy(buttonCopyText = null)
        }
    }

    /* ---------------
  STATE MACHINES
    ----------------- */

    data class State(
        val subscriptionData: SubscriptionData? = null,
        val selectedProductId: String? = null,
        val buttonCopyText: Int? = null,
    ) {
        /**
         * Uses exact equality, whereas updateButtonText uses a substring test, so the two checks
         * can disagree.
         */
        fun is24hSelected(): Boolean {
            return selectedProductId == "com.jalvoria.mobile.explorer.24h"
        }
    }

    sealed class AcceptButtonState {
        class ContinueWithFree(val defaultProduct: SubscriptionProduct) : AcceptButtonState()
        object Subscribe : AcceptButtonState()
        object Start24hSubscription : AcceptButtonState()
    }
}

/**
 * Order matters: a 24h selection wins even when a trial plan exists. Null subscriptionData fails
 * the trial check and yields Subscribe.
 */
private fun State.mapToAcceptButton(): AcceptButtonState = when {
    is24hSelected() -> AcceptButtonState.Start24hSubscription
    subscriptionData?.hasTrialPlan() == true -> AcceptButtonState.ContinueWithFree(subscriptionData.defaultProduct)
    else -> AcceptButtonState.Subscribe
}
