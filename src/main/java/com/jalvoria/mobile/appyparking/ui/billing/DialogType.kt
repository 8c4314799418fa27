/*
 * Models, as a closed parcelable hierarchy, the dialogs the billing screen can show: purchase
 * success, or an error raised while starting a purchase or while loading subscription data.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import android.os.Parcelable
import com.jalvoria.mobile.appyparking.core.billing.BillingResponseCode
import kotlinx.parcelize.Parcelize

sealed class DialogType : Parcelable {
    /**
     * Purchase-flow errors mirror SubscriptionDataLoadingError case for case, so code switching
     * over DialogType must handle each branch on its own.
     */
    sealed class PurchaseFlowError : DialogType() {
        @Parcelize
        object Recoverable : PurchaseFlowError()

        @Parcelize
        object BillingServiceUnavailable : PurchaseFlowError()

        @Parcelize
        object NoPlayStoreSkus : PurchaseFlowError()

        @Parcelize
        object NoTargetSkuInPlayStoreSkus : PurchaseFlowError()

        @Parcelize
        object SubscriptionsUnavailable : PurchaseFlowError()

        /**
         * This is the only purchase-flow case with a payload: the billing response code is
         * parcelled along with the case.
         */
        @Parcelize
        data class Unexpected(
            val errorCode: BillingResponseCode
        ) : PurchaseFlowError()
    }

    sealed class SubscriptionDataLoadingError : DialogType() {
        @Parcelize
        object Recoverable : SubscriptionDataLoadingError()

        @Parcelize
        object BillingServiceUnavailable : SubscriptionDataLoadingError()

        @Parcelize
        object NoPlayStoreSkus : SubscriptionDataLoadingError()

        @Parcelize
        object NoTargetSkuInPlayStoreSkus : SubscriptionDataLoadingError()

        @Parcelize
        object SubscriptionsUnavailable : SubscriptionDataLoadingError()

        /**
         * Like its purchase-flow twin, this case carries the billing response code through the
         * parcel.
         */
        @Parcelize
        data class Unexpected(
            val errorCode: BillingResponseCode
        ) : SubscriptionDataLoadingError()
    }

    @Parcelize
    object PurchaseSuccess : DialogType()
}
