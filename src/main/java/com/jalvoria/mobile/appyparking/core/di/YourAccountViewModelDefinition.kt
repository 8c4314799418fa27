/*
 * Builds a YourAccountViewModel for Koin. Six dependencies come from the scope, including separate
 * vehicle and payment sync workers, and a fresh AccountItemBuilder is made around the Application
 * held by Koin.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountItemBuilder
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.YourAccountViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object YourAccountViewModelDefinition : (Scope, ParametersHolder) -> YourAccountViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): YourAccountViewModel {
        // AccountItemBuilder is constructed directly rather than resolved, so each view model gets
        // its own builder. androidApplication() requires the Android context to have been
        // registered with Koin, or this call throws.
        return YourAccountViewModel(
            authenticationUseCase = scope.get(),
            analyticsService = scope.get(),
            accountItemBuilder = AccountItemBuilder(scope.androidApplication()),
            syncVehicleWorker = scope.get(),
            syncPaymentWorker = scope.get(),
            vehicleUseCase = scope.get(),
            paymentUseCase = scope.get()
        )
    }
}
