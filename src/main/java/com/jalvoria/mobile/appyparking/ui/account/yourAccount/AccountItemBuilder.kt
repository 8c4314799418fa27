/*
 * Builds the ordered list of rows for the account screen from the user's email, optional name,
 * vehicles, payment cards and payment ability. build appends a fixed sequence (info header,
 * parking history, vehicle block, card block, GDPR, log out, delete account) and hands the two
 * variable blocks to helpers. Each helper returns either a single add row or a header plus one row
 * per entry. Every row carries a decoration that the view holders pass to applyDecoration to draw
 * grouped backgrounds and spacing.
 */
package com.jalvoria.mobile.appyparking.ui.account.yourAccount

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.PaymentCardUtils
import com.jalvoria.mobile.appyparking.domain.model.VehicleType
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentAbility
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentAbility.PAYMENT_BLOCKED
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle.formatAsVRM
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountAction.ViewCard
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountAction.ViewVehicle
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountItemDecoration.FirstInList
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountItemDecoration.LastInList
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountItemDecoration.MiddleInList
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountItemDecoration.OnlyOne

/**
 * The Context is used only to resolve the string resources for row labels, and no other state is
 * kept, so build can be called again whenever the inputs change.
 */
class AccountItemBuilder(private val context: Context) {

    /**
     * Returns a new list on each call, and the order rows are added here is the display order. A
     * null paymentAbility is not equal to PAYMENT_BLOCKED, so it never flags the parking history
     * row for attention.
     */
    fun build(
        email: String,
        userName: String?,
        vehicles: List<Vehicle>,
        payments: List<PaymentCardMethod>,
        paymentAbility: PaymentAbility?
    ): List<AccountActionItem> {

        val list = mutableListOf<AccountActionItem>()

        // Info Header
        val nameOrEmpty = if (!userName.isNullOrEmpty()) userName
        else context.getString(R.string.hello)

        // A null or empty userName falls back to the R.string.hello text, so the header never gets
        // a null name.
        list.add(AccountActionItem.InfoHeader(email = email, name = nameOrEmpty))

        // Parking History
        list.add(
            AccountActionItem.Item(
                text = context.getString(R.string.your_account_parking_history),
                action = AccountAction.ViewParkingHistory,
                leadingIconResId = R.drawable.ic_parking_history,
                decoration = OnlyOne,
                trailingIconResId = R.drawable.ic_next,
                hasTrailing = true,
                hasAttention = paymentAbility == PAYMENT_BLOCKED
            )
        )

        // Vehicle
        buildVehicleSection(vehicles)
            .forEach { list.add(it) }

        // Cards
        buildCardSection(payments)
            .forEach { list.add(it) }

        // Gdpr
        list.add(
            AccountActionItem.Item(
                text = context.getString(R.string.your_account_item_gdpr),
                action = AccountAction.Gdpr,
                leadingIconResId = R.drawable.ic_email,
                leadingIconTintColorResId = R.color.dark_blue,
                decoration = OnlyOne,
                hasTrailing = false
            )
        )

        // Log out
        list.add(
            AccountActionItem.Item(
                text = context.getString(R.string.your_account_item_logout),
                action = AccountAction.LogOut,
                leadingIconResId = R.drawable.ic_logout,
                decoration = OnlyOne,
                hasTrailing = false
            )
        )

        // Delete
        list.add(AccountActionItem.DeleteAccount)

        return list
    }

    /**
     * An empty list gives one OnlyOne row that starts adding a vehicle. Otherwise the block is a
     * FirstInList header, also tied to AddVehicle, followed by one SectionItem per vehicle in
     * input order.
     */
    private fun buildVehicleSection(vehicles: List<Vehicle>) : List<AccountActionItem> {
        if(vehicles.isEmpty()) {
            return listOf(
                AccountActionItem.Item(
                    text = context.getString(R.string.your_account_vehicles),
                    action = AccountAction.AddVehicle,
                    leadingIconResId = R.drawable.ic_car_gray_with_rect_border,
                    leadingIconTintColorResId = R.color.dark_blue,
                    decoration = OnlyOne,
                    hasTrailing = true
                )
            )
        } else {
            // For three vehicles listLastIndex is 2, so indices 0 and 1 get MiddleInList and index
            // 2 gets LastInList. With one vehicle, index 0 equals listLastIndex and it becomes
            // LastInList directly under the header, because only the header uses FirstInList.
            val listLastIndex = vehicles.size - 1
            val list = vehicles
                .mapIndexed { index, vehicle ->
                    val decoration = when (index) {
                        listLastIndex -> LastInList
                        else -> MiddleInList
                    }

                    // A null description becomes an empty string, which leaves the formatted
                    // registration followed by a trailing space.
                    val vehicleText = "${vehicle.vehicleRegistrationMark.formatAsVRM()} ${vehicle.description ?: ""}"
                    // The raw registration mark, not the formatted text, serves as key, and the
                    // Vehicle itself is carried as data so a clicked row hands back its vehicle.
                    AccountActionItem.SectionItem(
                        text = vehicleText,
                        action = ViewVehicle,
                        iconResId = VehicleType.typeDrawable(vehicle.vehicleType),
                        key = vehicle.vehicleRegistrationMark,
                        data = vehicle,
                        decoration = decoration,
                        isDefault = vehicle.isDefault,
                        iconColorId = R.color.dark_blue
                    )
                }

            val section = AccountActionItem.Section(
                text = context.getString(R.string.your_account_vehicles),
                action = AccountAction.AddVehicle,
                decoration = FirstInList
            )

            // The header goes first, so the block reads FirstInList, MiddleInList and then
            // LastInList from top to bottom.
            return listOf(section) + list
        }
    }

    /**
     * Follows the same empty-versus-header rules and decoration pattern as buildVehicleSection,
     * but each row is keyed by card id.
     */
    private fun buildCardSection(payments: List<PaymentCardMethod>) : List<AccountActionItem> {
        if(payments.isEmpty()) {
            return listOf(AccountActionItem.Item(
                text = context.getString(R.string.your_account_payment_methods),
                action = AccountAction.AddPaymentCard,
                leadingIconResId = R.drawable.ic_card_grey_with_rect_border,
                leadingIconTintColorResId = R.color.dark_blue,
                decoration = OnlyOne,
                hasTrailing = true
            ))
        } else {
            val listLastIndex = payments.size - 1

            val list = payments
                .mapIndexed { index, payment ->
                    val decoration = when (index) {
                        listLastIndex -> LastInList
                        else -> MiddleInList
                    }

                    // The label is the formatted last digits plus the description, or the digits
                    // plus a trailing space when the description is null.
                    val vehicleText = "${PaymentCardUtils.formatLastDigits(payment)} ${payment.description ?: ""}"
                    // Unlike vehicle rows, this row passes isExpired, which the section view
                    // holder uses for its expired label and attention marker. No iconColorId is
                    // given here.
                    AccountActionItem.SectionItem(
                        text = vehicleText,
                        action = ViewCard,
                        iconResId = payment.cardOrDigitalCard.toDrawableId(),
                        key = payment.id,
                        data = payment,
                        decoration = decoration,
                        isDefault = payment.isDefault,
                        isExpired = payment.isExpired
                    )
                }

            val section = AccountActionItem.Section(
                text = context.getString(R.string.your_account_payment_methods),
                action = AccountAction.AddPaymentCard,
                decoration = FirstInList
            )

            return listOf(section) + list
        }
    }
}
