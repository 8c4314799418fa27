/*
 * Supplies, as a Koin definition, an app-private SharedPreferences file named for billing SKU
 * configuration. It takes the Android context from the resolving scope and ignores any parameters.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.Context
import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BillingSkuConfigStorageDefinition :
    Function2<Scope, ParametersHolder, SharedPreferences> {
    /**
     * MODE_PRIVATE keeps the file to this app, and every request with the same name returns the
     * same store.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SharedPreferences =
        scope.androidContext().getSharedPreferences(
            "billing_sku_config_storage_shared_preferences",
            Context.MODE_PRIVATE,
        )
}
