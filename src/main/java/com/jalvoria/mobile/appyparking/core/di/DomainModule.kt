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
import org.koin.core.module.dsl.new
import org.koin.core.qualifier.named
import org.koin.dsl.module

val domainModule =
  module {
    // Definitions that live only for the duration of a user session
    scope(named("scope_id_user_session")) {
    }
    // new(::X) fills each constructor parameter with get(), so each parameter type must be
    // declared in a loaded module, or resolution fails the first time this definition is
    // requested. Singles are built once, on first request, then reused.
    single { new(::ConfigurationAPI) }
    single { new(::ConfigurationRepository) }
    single { new(::ReferenceRepository) }
    single { new(::FetchServerTimeUseCase) }
    single { new(::SyncCountryHolidayUseCase) }
    single { new(::SyncRegionEventUseCase) }
    // As a factory, every injection builds a fresh ViewportUpdatesUseCase, so any state it holds
    // is not shared between consumers, unlike the singles around it.
    factory { new(::ViewportUpdatesUseCase) }
    single { new(::AppUpgradeUseCase) }
    single { new(::IndexEnvironmentRepository) }
    single { new(::BrazeCacheRepository) }
    single { new(::GetBankHolidayUseCase) }
    single { new(::LastActiveParkingSessionStorage) }
    single { new(::BottomSheetStorageState) }
    single { new(::EvChargingSessionStatusProvider) }
  }
