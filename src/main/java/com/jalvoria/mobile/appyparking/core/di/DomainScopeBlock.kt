package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.parkingsession.ParkingSessionMessageHandler
import com.jalvoria.mobile.appyparking.core.parkingsession.ParkingSessionStatusProvider
import com.jalvoria.mobile.appyparking.core.workers.SyncParkingSessionWorker
import com.jalvoria.mobile.appyparking.core.workers.SyncPaymentWorker
import com.jalvoria.mobile.appyparking.core.workers.SyncVehicleWorker
import com.jalvoria.mobile.appyparking.domain.repository.AvailabilityRepository
import com.jalvoria.mobile.appyparking.domain.repository.CredentialsRepository
import com.jalvoria.mobile.appyparking.domain.repository.IdentityPermissionsRepository
import com.jalvoria.mobile.appyparking.domain.repository.MapEntitiesRepository
import com.jalvoria.mobile.appyparking.domain.repository.MapEntitiesSearchRepository
import com.jalvoria.mobile.appyparking.domain.repository.NavigationRepository
import com.jalvoria.mobile.appyparking.domain.repository.OperatingHoursRepository
import com.jalvoria.mobile.appyparking.domain.repository.ParkingSessionRepository
import com.jalvoria.mobile.appyparking.domain.repository.PaymentRepository
import com.jalvoria.mobile.appyparking.domain.repository.UserAccountRepository
import com.jalvoria.mobile.appyparking.domain.repository.UserProfileRepository
import com.jalvoria.mobile.appyparking.domain.repository.UserTrialRepository
import com.jalvoria.mobile.appyparking.domain.repository.VehicleRepository
import com.jalvoria.mobile.appyparking.domain.source.ParkingSessionPagingSource
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.FetchDailyAvailabilityUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.FetchMapEntitiesUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.FetchMapNavigationEntitiesUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.FetchOperatingHoursUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.GooglePayUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.IdentityPermissionsUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.NavigationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentCardUrlUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PlacesSearchUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.ResetMapFiltersUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.SearchLocationCodesUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UpdateOutdatedTimeWindowUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserAccountUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserProfileUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserTrialUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.VehicleUseCase
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManager
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManagerHelper
import org.koin.dsl.ScopeDSL

internal val DomainScopeBlock: ScopeDSL.() -> Unit = {
    // Repositories

    // map
    scoped<MapEntitiesRepository> { MapEntitiesRepositoryImpl(get(), get()) }
    scoped<MapEntitiesSearchRepository> { MapEntitiesSearchRepositoryImpl(get(), get()) }
    scoped<AvailabilityRepository> { DailyAvailabilityRepositoryImpl(get()) }

    scoped<OperatingHoursRepository> { OperatingHoursRepositoryImpl(get()) }
    scoped<NavigationRepository> { NavigationRepositoryImpl(get(), get()) }

    // identity permissions
    scoped<IdentityPermissionsRepository> { IdentityPermissionsRepositoryImpl(get()) }

    // account
    scoped<UserProfileRepository> { UserProfileRepositoryImpl(get(), get(), get()) }
    scoped<CredentialsRepository> { CredentialsRepositoryImpl(get(), get()) }
    scoped<UserAccountRepository> { UserAccountRepositoryImpl(get(), get(), get(), get()) }
    scoped<VehicleRepository> { VehicleRepositoryImpl(get(), get(), get()) }
    scoped<PaymentRepository> { PaymentRepositoryImpl(get(), get(), get()) }
    scoped<ParkingSessionRepository> { ParkingSessionRepositoryImpl(get(), get(), get(), get()) }
    scoped<UserTrialRepository> { UserTrialRepositoryImpl(get(), get(), get()) }

    // Use cases
    // map
    scoped<FetchMapEntitiesUseCase> { FetchMapEntitiesUseCaseImpl(get()) }
    scoped<FetchMapNavigationEntitiesUseCase> { FetchMapNavigationEntitiesUseCaseImpl(get()) }
    scoped<FetchDailyAvailabilityUseCase> { FetchDailyAvailabilityUseCaseImpl(get()) }
    scoped<FetchOperatingHoursUseCase> { FetchOperatingHoursUseCaseImpl(get()) }
    scoped<UpdateOutdatedTimeWindowUseCase> { UpdateOutdatedTimeWindowUseCaseImpl(get()) }
    scoped<ResetMapFiltersUseCase> { ResetMapFiltersUseCaseImpl(get(), get()) }
    scoped<NavigationUseCase> { NavigationUseCaseImpl(get()) }
    scoped<PlacesSearchUseCase> { PlacesSearchUseCaseImpl(get()) }
    // identity permissions
    scoped<IdentityPermissionsUseCase> { IdentityPermissionsUseCaseImpl(get()) }
    // account
    scoped<UserProfileUseCase> { UserProfileUseCaseImpl(get()) }
    scoped<GooglePayUseCase> { GooglePayUseCaseImpl(get()) }
    scoped<AuthenticationUseCase> { AuthenticationUseCaseImpl(get()) }
    scoped<UserAccountUseCase> { UserAccountUseCaseImpl(get(), get(), get()) }
    scoped<VehicleUseCase> { VehicleUseCaseImpl(get(), get()) }
    scoped<PaymentUseCase> { PaymentUseCaseImpl(get()) }
    scoped<SyncVehicleWorker.Enqueuer> { SyncVehicleWorker.Enqueuer(get()) }
    scoped<SyncPaymentWorker.Enqueuer> { SyncPaymentWorker.Enqueuer(get()) }
    scoped<SyncParkingSessionWorker.Enqueuer> { SyncParkingSessionWorker.Enqueuer(get()) }
    scoped<PaymentCardUrlUseCase> { PaymentCardUrlUseCaseImpl(get()) }
    scoped<SearchLocationCodesUseCase> { SearchLocationCodesUseCaseImpl(get()) }
    scoped<ParkingSessionUseCase> { ParkingSessionUseCaseImpl(get(), get(), get()) }
    scoped<ParkingSessionPagingSource> { ParkingSessionPagingSource(get()) }
    scoped<ParkingSessionStatusProvider> { ParkingSessionStatusProvider(get(), get()) }
    scoped<UserTrialUseCase> { UserTrialUseCaseImpl(get()) }
    scoped<ScreenFlowManagerHelper> { ScreenFlowManagerHelper() }
    scoped<ScreenFlowManager> { ScreenFlowManager(get()) }
    scoped<ParkingSessionMessageHandler> { ParkingSessionMessageHandler(get(), get(), get(), get()) }

}
