package com.jalvoria.mobile.appyparking.core.di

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
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

val domainModule: Module =
    module {
        // Every definition here lives only inside a scope created with the "domain" qualifier.
        // Each scope instance builds one object per type and drops it when that scope closes.
        // Resolving these types from the root scope fails.
        scope(named("domain")) {
            // Bound to the interface type only, so asking for the Impl class by its own type finds
            // no definition.
            scoped<MapEntitiesRepository> { MapEntitiesRepositoryImpl(get(), get()) }
            scoped<MapEntitiesSearchRepository> { MapEntitiesSearchRepositoryImpl(get()) }
            scoped<VehicleRepository> { VehicleRepositoryImpl(get(), get()) }
            scoped<PaymentRepository> { PaymentRepositoryImpl(get(), get()) }
            scoped<ParkingSessionRepository> { ParkingSessionRepositoryImpl(get(), get(), get()) }
            scoped<UserTrialRepository> { UserTrialRepositoryImpl(get()) }

            // Koin creates each instance lazily on first request, so the declaration order here
            // does not matter.
            scoped {
                FetchMapEntitiesUseCase(
                    suggestionsRepository = get(),
                    mapEntitiesRepository = get(),
                    availabilityRepository = get(),
                )
            }

            scoped {
                FetchMapNavigationEntitiesUseCase(
                    suggestionsRepository = get(),
                    mapEntitiesRepository = get(),
                )
            }

            scoped {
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
                // The token is a String looked up by its "mapbox_access_token" qualifier, which
                // keeps it apart from any other String definition.
                PlacesSearchUseCase(
                    mapboxGeocodingApi = get(),
                    mapBoxSearchBoxApi = get(),
                    mapboxAccessToken = get(named("mapbox_access_token")),
                    mapEntitiesRepository = get(),
                )
            }
        }
    }
