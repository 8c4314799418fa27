/*
 * Builds a WarningModalInfoStorage from the preferences store under the
 * "warning_modal_shared_preferences" qualifier and the Gson instance registered in the scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.SharedPreferences
import com.jalvoria.mobile.appyparking.core.modals.WarningModalInfoStorage
import com.google.gson.Gson
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object WarningModalInfoStorageDefinition :
    Function2<Scope, ParametersHolder, WarningModalInfoStorage> {

    /**
     * SettleBalanceMessageHandlerDefinition requests this storage type, so resolving that handler
     * also runs this definition, unless Koin caches an earlier instance.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): WarningModalInfoStorage =
        WarningModalInfoStorage(
            scope.get<SharedPreferences>(named("warning_modal_shared_preferences")),
            scope.get<Gson>()
        )
}
