/*
 * Turns lists of vehicles and payment cards into one flat list of account items, using section
 * builders inherited from AccountItemBuilderBase.
 */
package com.jalvoria.mobile.appyparking.ui.main.barrierless

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountActionItem

class BarrierCheckDetailsItemBuilder(context: Context) : AccountItemBuilderBase(context) {

    fun build(
        vehicles: List<Vehicle>,
        payments: List<PaymentCardMethod>
    ): List<AccountActionItem> {
        val vehicleItems = buildVehicleSection(vehicles)
        // The card section receives a specific add-card title resource for this screen.
        val cardItems = buildCardSection(
            payments = payments,
            defaultAddCardTitle = R.string.my_account_add_payment_method_title,
        )
        // Vehicle items come first, then card items, each in the order its section builder
        // returned them.
        return listOf(
            *vehicleItems.toTypedArray(),
            *cardItems.toTypedArray(),
        )
    }
}
