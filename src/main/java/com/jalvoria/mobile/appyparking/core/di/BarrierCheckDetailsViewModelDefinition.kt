/*
 * Assembles a BarrierCheckDetailsViewModel for Koin. Four collaborators come from the scope by
 * type, while the item builder is created new for each view model instance.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.main.barrierless.BarrierCheckDetailsItemBuilder
import com.jalvoria.mobile.appyparking.ui.main.barrierless.BarrierCheckDetailsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BarrierCheckDetailsViewModelDefinition : (Scope, ParametersHolder) -> BarrierCheckDetailsViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BarrierCheckDetailsViewModel {
        // The item builder is not looked up in the scope. It is built here around the Application
        // held by Koin, so the Android context must be registered when Koin starts, or
        // androidApplication() throws.
        return BarrierCheckDetailsViewModel(
            analyticsService = scope.get(),
            barrierCheckDetailsItemBuilder = BarrierCheckDetailsItemBuilder(scope.androidApplication()),
            vehicleUseCase = scope.get(),
            paymentUseCase = scope.get(),
            syncVehicleWorker = scope.get()
        )
    }
}
