/*
 * Builds a SettleBalanceMessageHandler from the UserWalletStorage and WarningModalInfoStorage
 * registered in the Koin scope. It takes no caller parameters.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.modals.WarningModalInfoStorage
import com.jalvoria.mobile.appyparking.core.payments.UserWalletStorage
import com.jalvoria.mobile.appyparking.core.settleBalance.SettleBalanceMessageHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * One instance of this object is reused as the factory, and it holds no state, so repeated
 * invocations are independent.
 */
internal object SettleBalanceMessageHandlerDefinition : Function2<Scope, ParametersHolder, SettleBalanceMessageHandler> {
    /**
     * Both dependencies must be resolvable, or Koin throws before the handler is built.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SettleBalanceMessageHandler =
        SettleBalanceMessageHandler(scope.get<UserWalletStorage>(), scope.get<WarningModalInfoStorage>())
}
