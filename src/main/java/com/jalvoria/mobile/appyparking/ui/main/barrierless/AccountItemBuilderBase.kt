/*
 * Turns payment cards and vehicles into AccountActionItem rows for an account list, choosing the
 * icons, actions and list decorations. Empty input yields a single "add" row decorated OnlyOne.
 * Otherwise the card section shows one chosen card, and the vehicle section shows a header
 * followed by one row per vehicle. The class is open, so subclasses can reuse these builders with
 * the same context.
 */
package com.jalvoria.mobile.appyparking.ui.main.barrierless

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.PaymentCardUtils
import com.jalvoria.mobile.appyparking.domain.model.VehicleType
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle.formatAsVRM
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountAction
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountActionItem
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountItemDecoration

open class AccountItemBuilderBase (
    private val context: Context,
    ) {
    /**
     * defaultAddCardTitle lets callers replace the add-card text. The row is built up front
     * because it is also the fallback result.
     */
    fun buildCardSection(payments: List<PaymentCardMethod>, defaultAddCardTitle: Int = R.string.payment_add_card_title): List<AccountActionItem> {
        val addCard =
            AccountActionItem.Item(
                text = context.getString(defaultAddCardTitle),
                action = AccountAction.AddPaymentCard,
                leadingIconResId = R.drawable.ic_card_grey_with_rect_border,
                leadingIconTintColorResId = R.color.red,
                decoration = AccountItemDecoration.OnlyOne,
                hasTrailing = true,
            )

        // With no cards, the section is just the add-card row.
        if (payments.isEmpty()) return listOf(addCard)

        // Prefers the card flagged default, otherwise the first one. For [A, B(default)] it picks
        // B; for [A, B] with neither flagged it picks A.
        val card = payments.firstOrNull { it.isDefault } ?: payments.firstOrNull()
        val defaultCardItem =
            card?.let {
                // A null description becomes empty, so the title is the formatted last digits
                // followed by a space.
                val title = PaymentCardUtils.formatLastDigits(it) + " " + (it.description ?: "")
                AccountActionItem.DefaultPaymentCard(
                    text = title,
                    action = AccountAction.OpenMyAccount,
                    iconResId = it.cardOrDigitalCard.toDrawableId(),
                    decoration = AccountItemDecoration.None,
                    isDefault = it.isDefault,
                    isExpired = it.isExpired,
                    key = it.id,
                    data = it,
                )
            }
        // Exactly one row is returned even when several cards exist. The add-card row is used only
        // if no card was picked.
        return listOf(defaultCardItem ?: addCard)
    }

    fun buildVehicleSection(vehicles: List<Vehicle>): List<AccountActionItem> {
        if (vehicles.isEmpty()) {
            return listOf(
                AccountActionItem.Item(
                    text = context.getString(R.string.add_vehicle_app_title),
                    action = AccountAction.AddVehicle,
                    leadingIconResId = R.drawable.ic_car_gray_with_rect_border,
                    leadingIconTintColorResId = R.color.red,
                    decoration = AccountItemDecoration.OnlyOne,
                    hasTrailing = true,
                ),
            )
        }

        // The header row opens the list with FirstInList and carries the AddVehicle action,
        // followed by the vehicle rows.
        return listOf(
            AccountActionItem.Section(
                text = context.getString(R.string.your_account_vehicles),
                action = AccountAction.AddVehicle,
                decoration = AccountItemDecoration.FirstInList,
            ),
        ) +
            vehicles.mapIndexed { i, v ->
                val oneOfLast = i == vehicles.size - 1
                // The last vehicle gets LastInList and all others get MiddleInList. Three vehicles
                // give Middle, Middle, Last; a single vehicle gives Last. Rows are keyed by
                // registration mark.
                AccountActionItem.SectionItem(
                    text = v.vehicleRegistrationMark.formatAsVRM() + " " + (v.description ?: ""),
                    action = AccountAction.ViewVehicle,
                    iconResId = VehicleType.typeDrawable(v.vehicleType),
                    decoration = if (oneOfLast) AccountItemDecoration.LastInList else AccountItemDecoration.MiddleInList,
                    key = v.vehicleRegistrationMark,
                    data = v,
                    isDefault = v.isDefault,
                    iconColorId = R.color.dark_blue,
                )
            }
    }
}
