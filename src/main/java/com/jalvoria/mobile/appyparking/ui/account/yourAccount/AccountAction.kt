/*
 * Enumerates account-area actions, covering vehicles, payment cards, parking history, GDPR,
 * logging out and deleting the account.
 */
package com.jalvoria.mobile.appyparking.ui.account.yourAccount

enum class AccountAction {
    AddVehicle,
    AddPaymentCard,
    ViewParkingHistory,
    ViewVehicle,
    ViewCard,
    Gdpr,
    LogOut,
    DeleteAccount,
    OpenMyAccount,
}
