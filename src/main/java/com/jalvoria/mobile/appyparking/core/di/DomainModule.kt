/*
 * Registers the app's domain-layer dependencies with Koin as one module. Repositories and use
 * cases that belong to a user session are declared as scoped definitions under the
 * "scope_id_user_session" qualifier. Each scope instance opened with that qualifier builds its own
 * copies, and they are released when that scope closes. Configuration, reference data, holidays,
 * storage and similar services are declared at root level, all as singles except one factory.
 * Session constructors fill their parameters with get(), which searches the current scope first
 * and then the root. Root singles are therefore reachable from session objects, while session
 * objects can be resolved only through an open session scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.parkingsession.EvChargingSessionStatusProvider
import com.jalvoria.mobile.appyparking.core.parkingsession.LastActiveParkingSessionStorage
import com.jalvoria.mobile.appyparking.domain.repository.BrazeCacheRepository
import com.jalvoria.mobile.appyparking.domain.repository.ReferenceRepository
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationAPI
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.domain.usecase.AppUpgradeUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.FetchServerTimeUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.GetBankHolidayUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.SyncCountryHolidayUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.SyncRegionEventUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.ViewportUpdatesUseCase
import com.jalvoria.mobile.appyparking.domain.util.BottomSheetStorageState
import com.jalvoria.mobile.appyparking.network.IndexEnvironmentRepository
import org.koin.core.qualifier.named
import org.koin.dsl.module
import com.jalvoria.mobile.appyparking.domain.repository.MapEntitiesRepository
import com.jalvoria.mobile.appyparking.domain.repository.MapEntitiesRepositoryImpl
import com.jalvoria.mobile.appyparking.domain.repository.MapEntitiesSearchRepository
import com.jalvoria.mobile.appyparking.domain.repository.MapEntitiesSearchRepositoryImpl
import com.jalvoria.mobile.appyparking.domain.repository.ParkingSessionRepository
import com.jalvoria.mobile.appyparking.domain.repository.ParkingSessionRepositoryImpl
import com.jalvoria.mobile.appyparking.domain.repository.PaymentRepository
import com.jalvoria.mobile.appyparking.domain.repository.PaymentRepositoryImpl
import com.jalvoria.mobile.appyparking.domain.repository.UserTrialRepository
import com.jalvoria.mobile.appyparking.domain.repository.UserTrialRepositoryImpl
import com.jalvoria.mobile.appyparking.domain.repository.VehicleRepository
import com.jalvoria.mobile.appyparking.domain.repository.VehicleRepositoryImpl
import com.jalvoria.mobile.appyparking.domain.usecase.FetchDailyAvailabilityUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.FetchMapEntitiesUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.FetchMapNavigationEntitiesUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.FetchOperatingHoursUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.NavigationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PlacesSearchUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.ResetMapFiltersUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UpdateOutdatedTimeWindowUseCase

/**
 * The module has no effect until it is loaded into Koin, for example through startKoin or
 * loadKoinModules.
 */
val domainModule =
  module {
    // Definitions that live only for the duration of a user session
    scope(named("scope_id_user_session")) {
      DomainScopeBlock()

      // The type argument registers the implementation under its interface, so callers must
      // request MapEntitiesRepository. A request for MapEntitiesRepositoryImpl itself has no
      // matching definition.
      scoped<MapEntitiesRepository> { MapEntitiesRepositoryImpl(get(), get()) }
      scoped<MapEntitiesSearchRepository> { MapEntitiesSearchRepositoryImpl(get()) }
      scoped<VehicleRepository> { VehicleRepositoryImpl(get(), get()) }
      scoped<PaymentRepository> { PaymentRepositoryImpl(get(), get()) }
      // Each positional get() is resolved by the type of the constructor parameter it fills. If a
      // parameter is added or its type changes, a definition for that type must exist in the scope
      // or the root.
      scoped<ParkingSessionRepository> { ParkingSessionRepositoryImpl(get(), get(), get()) }
      scoped<UserTrialRepository> { UserTrialRepositoryImpl(get()) }

      scoped {
          // Named arguments only make clear which get() fills which parameter. Koin still resolves
          // each one by the parameter's type, not by its name.
          FetchMapEntitiesUseCase(
              mapEntitiesSearchRepository = get(),
              mapEntitiesRepository = get(),
              availabilityRepository = get(),
          )
      }

      scoped {
          FetchMapNavigationEntitiesUseCase(
              mapEntitiesSearchRepository = get(),
              mapEntitiesRepository = get(),
          )
      }

      scoped {
          // Because the definition is scoped, every request inside the same session scope returns
          // the same instance. A new session scope builds a fresh one.
          FetchDailyAvailabilityUseCase(availabilityRepository = get())
      }

      scoped {
          FetchOperatingHoursUseCase(operatingHoursRepository = get())
      }

      scoped { UpdateOutdatedTimeWindowUseCase(get()) }

      scoped { ResetMapFiltersUseCase(get()) }

      scoped {
          NavigationUseCase(navigationRepository = get())
      }

      scoped {
          // The "mapbox_access_token" qualifier picks the definition registered under that name.
          // An unqualified get() for the same type would not match it.
          PlacesSearchUseCase(
              mapboxGeocodingApi = get(),
              mapboxSearchBoxApi = get(),
              mapboxAccessToken = get(named("mapbox_access_token")),
              mapEntitiesRepository = get(),
          )
      }
    }
    // Each definition object fills the constructor parameters with get(), so each parameter type must be
    // declared in a loaded module, or resolution fails the first time this definition is
    // requested. Singles are built once, on first request, then reused.
    single<ConfigurationAPI>(definition = ConfigurationApiDefinition)
    // Each Definition object holds the construction logic. The type argument is the key callers
    // ask for, so the object's result must be assignable to that type.
    single<ConfigurationRepository>(definition = ConfigurationRepositoryDefinition)
    single<ReferenceRepository>(definition = ReferenceRepositoryDefinition)
    single<FetchServerTimeUseCase>(definition = FetchServerTimeUseCaseDefinition)
    single<SyncCountryHolidayUseCase>(definition = SyncCountryHolidayUseCaseDefinition)
    single<SyncRegionEventUseCase>(definition = SyncRegionEventUseCaseDefinition)
    // As a factory, this builds a new ViewportUpdatesUseCase on every request. No instance is
    // shared between callers, unlike the singles around it.
    factory<ViewportUpdatesUseCase>(definition = ViewportUpdatesUseCaseDefinition)
    single<AppUpgradeUseCase>(definition = AppUpgradeUseCaseDefinition)
    single<IndexEnvironmentRepository>(definition = IndexEnvironmentRepositoryDefinition)
    single<BrazeCacheRepository>(definition = BrazeCacheRepositoryDefinition)
    single<GetBankHolidayUseCase>(definition = GetBankHolidayUseCaseDefinition)
    // A single lives in the root scope for as long as Koin runs, so its state outlasts any session
    // scope being closed and reopened.
    single<LastActiveParkingSessionStorage>(definition = LastActiveParkingSessionStorageDefinition)
    single<BottomSheetStorageState>(definition = BottomSheetStorageStateDefinition)
    single<EvChargingSessionStatusProvider>(definition = EvChargingSessionStatusProviderDefinition)
  }
