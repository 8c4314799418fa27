/*
 * Closed set of steps the settle-balance screen moves through, each one a single stateless object.
 */
package com.jalvoria.mobile.appyparking.ui.parking.settleBalance

sealed class SettleBalanceState {
    object SelectPaymentMethod : SettleBalanceState()
    object Progress : SettleBalanceState()
    object Success : SettleBalanceState()
    object Failure : SettleBalanceState()
}
