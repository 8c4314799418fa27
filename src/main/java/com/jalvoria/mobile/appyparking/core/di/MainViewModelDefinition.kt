/*
 * Gives Koin a factory function that builds MainViewModel from dependencies registered in the
 * calling scope. The parameters passed by the caller are ignored. The only lookup-time parameters
 * used are MainViewModelParameters, which are forwarded to the stateStorage lookup. Shared
 * preferences are selected with the named qualifier default_shared_preferences, so a binding under
 * exactly that name must exist.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.main.MainViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Because it is an object that implements the two-argument function type, it can be passed to Koin
 * wherever a definition lambda is expected, and the same instance serves every resolution.
 */
internal object MainViewModelDefinition : (Scope, ParametersHolder) -> MainViewModel {

    /**
     * Named arguments tie each resolved value to its constructor parameter, so reordering these
     * lines changes nothing. Every parameter type must still be bound in the scope, or resolution
     * fails when the view model is built.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): MainViewModel =
        MainViewModel(
            stateStorage = scope.get(parameters = MainViewModelParameters),
            defaultSharedPreferences = scope.get(named("default_shared_preferences")),
            fetchMapEntitiesUseCase = scope.get(),
            fetchMapNavigationEntitiesUseCase = scope.get(),
            selectedEntityViewModelFactory = scope.get(),
            viewportUpdatesUseCase = scope.get(),
            updateOutdatedTimeWindowUseCase = scope.get(),
            mapContentMapper = scope.get(),
            filterParamsStorage = scope.get(),
            timeWindowStorage = scope.get(),
            appUpgradeUseCase = scope.get(),
            analyticsService = scope.get(),
            activityRecognitionSubscriber = scope.get(),
            placeSearchViewModel = scope.get(),
            selectedZoneEntityFactory = scope.get(),
            fetchOperatingHoursUseCase = scope.get(),
            resetMapFiltersUseCase = scope.get(),
            subscriptionStatusProvider = scope.get(),
            paywallFeaturesConfigStorage = scope.get(),
            configurationRepository = scope.get(),
            navigationUseCase = scope.get(),
            userSessionManager = scope.get(),
            authenticationUseCase = scope.get(),
            subscription24hStatusProvider = scope.get(),
            billingStatusProvider = scope.get(),
            billingProductProvider = scope.get(),
            getBankHolidayUseCase = scope.get(),
            bankHolidayEventMapper = scope.get(),
            syncVehicleWorker = scope.get(),
            syncPaymentWorker = scope.get(),
            parkingSessionUseCase = scope.get(),
            syncParkingSessionWorker = scope.get(),
            fetchServerTimeUseCase = scope.get(),
            parkingSessionStatusProvider = scope.get(),
            placesSearchUseCase = scope.get(),
            screenFlowManager = scope.get(),
            userWalletStorage = scope.get(),
            warningModalInfoStorage = scope.get(),
            googlePayUseCase = scope.get(),
            bottomSheetStorageState = scope.get(),
            vehicleUseCase = scope.get()
        )
}
