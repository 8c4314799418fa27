/*
 * Koin factory that builds a FilterParamsStorage from the scope's Gson and a private
 * SharedPreferences file, whose name FilterParamsStorage derives from the user id taken out of the
 * Koin scope id.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.Context
import com.jalvoria.mobile.appyparking.core.session.getUserId
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage
import com.google.gson.Gson
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FilterParamsStorageDefinition : (Scope, ParametersHolder) -> FilterParamsStorage {
    // Preferences file is per user, derived from the scope id
    override fun invoke(scope: Scope, params: ParametersHolder): FilterParamsStorage = FilterParamsStorage(
        scope.get<Gson>(),
        scope.androidContext().getSharedPreferences(
            FilterParamsStorage.buildSharedPreferencesName(
                scope.id.getUserId()
            ),
            Context.MODE_PRIVATE
        )
    )
}
