/*
 * Registers the domain layer's repositories, use cases, background-work enqueuers, paging source
 * and screen-flow helpers as scoped Koin definitions. No object is built here directly. Each entry
 * passes the active Scope and the caller's ParametersHolder to a separate factory function, which
 * can resolve its own dependencies from that scope. Koin resolves definitions lazily, so the order
 * of this listing does not set construction order. An object is created the first time something
 * asks for its declared type within a scope instance.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.parkingsession.ParkingSessionMessageHandler
import com.jalvoria.mobile.appyparking.core.parkingsession.ParkingSessionStatusProvider
import com.jalvoria.mobile.appyparking.core.workers.SyncParkingSessionWorker
import com.jalvoria.mobile.appyparking.core.workers.SyncPaymentWorker
import com.jalvoria.mobile.appyparking.core.workers.SyncVehicleWorker
import com.jalvoria.mobile.appyparking.domain.repository.AvailabilityRepository
import com.jalvoria.mobile.appyparking.domain.repository.CredentialsRepository
import com.jalvoria.mobile.appyparking.domain.repository.IdentityPermissionsRepository
import com.jalvoria.mobile.appyparking.domain.repository.NavigationRepository
import com.jalvoria.mobile.appyparking.domain.repository.OperatingHoursRepository
import com.jalvoria.mobile.appyparking.domain.repository.UserAccountRepository
import com.jalvoria.mobile.appyparking.domain.repository.UserProfileRepository
import com.jalvoria.mobile.appyparking.domain.source.ParkingSessionPagingSource
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.GooglePayUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.IdentityPermissionsUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentCardUrlUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.SearchLocationCodesUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserAccountUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserProfileUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserTrialUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.VehicleUseCase
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManager
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManagerHelper
import org.koin.dsl.ScopeDSL

/**
 * This is a ScopeDSL receiver lambda rather than a module, so it takes effect only when applied
 * inside a scope declaration. Each scoped entry yields one cached instance per open scope, which
 * is reused for every later lookup of that key type until the scope closes. A new scope then
 * builds fresh ones. Lookups must use the type in angle brackets, such as
 * ParkingSessionPagingSource or SyncPaymentWorker.Enqueuer, not the concrete class a factory
 * returns. Parameters passed at lookup reach a factory only on the first build within a scope, and
 * later lookups get the cached instance whatever parameters they pass.
 */
internal val DomainScopeBlock: ScopeDSL.() -> Unit = {
    // Repositories

    // map
    scoped<AvailabilityRepository> { AvailabilityRepositoryDefinition(this, it) }

    scoped<OperatingHoursRepository> { OperatingHoursRepositoryFactory(this, it) }
    scoped<NavigationRepository> { NavigationRepositoryFactory(this, it) }

    // identity permissions
    scoped<IdentityPermissionsRepository> { IdentityPermissionsRepositoryFactory(this, it) }

    // account
    scoped<UserProfileRepository> { UserProfileRepositoryFactory(this, it) }
    scoped<CredentialsRepository> { CredentialsRepositoryFactory(this, it) }
    scoped<UserAccountRepository> { UserAccountRepositoryFactory(this, it) }

    // Use cases
    // map
    // identity permissions
    scoped<IdentityPermissionsUseCase> { IdentityPermissionsUseCaseDefinition(this, it) }
    // account
    scoped<UserProfileUseCase> { UserProfileUseCaseDefinition(this, it) }
    scoped<GooglePayUseCase> { GooglePayUseCaseDefinition(this, it) }
    scoped<AuthenticationUseCase> { AuthenticationUseCaseDefinition(this, it) }
    scoped<UserAccountUseCase> { UserAccountUseCaseDefinition(this, it) }
    scoped<VehicleUseCase> { VehicleUseCaseDefinition(this, it) }
    scoped<PaymentUseCase> { PaymentUseCaseDefinition(this, it) }
    scoped<SyncVehicleWorker.Enqueuer> { SyncVehicleWorkerEnqueuerDefinition(this, it) }
    scoped<SyncPaymentWorker.Enqueuer> { SyncPaymentWorkerEnqueuerDefinition(this, it) }
    scoped<SyncParkingSessionWorker.Enqueuer> { SyncParkingSessionWorkerEnqueuerDefinition(this, it) }
    scoped<PaymentCardUrlUseCase> { PaymentCardUrlUseCaseDefinition(this, it) }
    scoped<SearchLocationCodesUseCase> { SearchLocationCodesUseCaseDefinition(this, it) }
    scoped<ParkingSessionUseCase> { ParkingSessionUseCaseDefinition(this, it) }
    scoped<ParkingSessionPagingSource> { ParkingSessionPagingSourceFactory(this, it) }
    scoped<ParkingSessionStatusProvider> { ParkingSessionStatusProviderFactory(this, it) }
    scoped<UserTrialUseCase> { UserTrialUseCaseFactory(this, it) }
    scoped<ScreenFlowManagerHelper> { ScreenFlowManagerHelperFactory(this, it) }
    scoped<ScreenFlowManager> { ScreenFlowManagerFactory(this, it) }
    scoped<ParkingSessionMessageHandler> { ParkingSessionMessageHandlerFactory(this, it) }

}
