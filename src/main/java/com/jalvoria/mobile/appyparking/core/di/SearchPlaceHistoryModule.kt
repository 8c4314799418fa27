/*
 * Koin module that wires search history for places and location codes. The two JSON mappers are
 * app-wide singletons. Each history storage and use case lives in the user-session scope, so every
 * session scope instance gets its own copies. Each storage reads and writes a private
 * SharedPreferences file whose name is built from the user id taken from the scope id.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.Context
import com.jalvoria.mobile.appyparking.core.session.getUserId
import com.jalvoria.mobile.appyparking.ui.locationcodes.history.LocationCodeHistoryItemJsonMapper
import com.jalvoria.mobile.appyparking.ui.locationcodes.history.SearchLocationCodeHistoryStorage
import com.jalvoria.mobile.appyparking.ui.locationcodes.history.SearchLocationCodeHistoryUseCase
import com.jalvoria.mobile.appyparking.ui.search.history.PlaceHistoryItemJsonMapper
import com.jalvoria.mobile.appyparking.ui.search.history.SearchPlaceHistoryStorage
import com.jalvoria.mobile.appyparking.ui.search.history.SearchPlaceHistoryUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

val searchPlaceHistoryModule = module {
    single {
        PlaceHistoryItemJsonMapper(get())
    }

    single {
        LocationCodeHistoryItemJsonMapper(get())
    }

    // Per-user history storages, keyed by the user id derived from the session scope id
    scope(named("scope_id_user_session")) {
        scoped {
            // Created once per scope instance, so two session scope ids give two storages backed
            // by two preferences files.
            SearchPlaceHistoryStorage(
                mapper = get(),
                sharedPreferences = androidContext().getSharedPreferences(
                    SearchPlaceHistoryStorage.buildSharedPreferencesName(userId = getUserId(id)),
                    Context.MODE_PRIVATE
                )
            )
        }

        scoped {
            // get() resolves the constructor argument by type, checking this session scope before
            // falling back to root singletons.
            SearchPlaceHistoryUseCase(get())
        }

        scoped {
            // mapper = get() is matched by parameter type, so each storage can receive its own
            // mapper single.
            SearchLocationCodeHistoryStorage(
                mapper = get(),
                sharedPreferences = androidContext().getSharedPreferences(
                    SearchLocationCodeHistoryStorage.buildSharedPreferencesName(userId = getUserId(id)),
                    Context.MODE_PRIVATE
                )
            )
        }

        scoped {
            SearchLocationCodeHistoryUseCase(get())
        }
    }
}
