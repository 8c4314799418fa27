/*
 * Koin module that binds three singletons for this flavor, each resolved by its interface type: a
 * Mapbox location engine, a mock subscription time storage and a null fake date-time provider.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.MockSubscription24hTotalTimeStorage
import com.jalvoria.mobile.appyparking.core.NullFakeDateTimeProvider
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hTotalTimeStorage
import com.jalvoria.mobile.appyparking.core.util.FakeDateTimeProvider
import com.mapbox.android.core.location.LocationEngine
import com.mapbox.android.core.location.LocationEngineProvider
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val flavorModule = module {
    // androidContext() only resolves if Koin was started with an Android context, so this binding
    // fails otherwise.
    single<LocationEngine> { LocationEngineProvider.getBestLocationEngine(androidContext()) }
    single<Subscription24hTotalTimeStorage> { MockSubscription24hTotalTimeStorage() }
    single<FakeDateTimeProvider> { NullFakeDateTimeProvider() }
}
