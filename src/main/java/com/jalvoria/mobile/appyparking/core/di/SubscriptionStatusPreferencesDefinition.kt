/*
 * Koin factory that opens the private SharedPreferences file named for the 24h subscription status
 * storage, using the Android context registered with Koin; scope and parameters are otherwise
 * unused.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.Context
import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SubscriptionStatusPreferencesDefinition : (Scope, ParametersHolder) -> SharedPreferences {
    override fun invoke(scope: Scope, params: ParametersHolder): SharedPreferences = scope.androidContext().getSharedPreferences(
        "24h_subscription_status_storage_shared_preferences",
        Context.MODE_PRIVATE
    )
}
