/*
 * Koin definition that builds UserWalletStorage from the payments-qualified SharedPreferences and
 * the scope's Gson binding.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.SharedPreferences
import com.jalvoria.mobile.appyparking.core.payments.UserWalletStorage
import com.google.gson.Gson
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object UserWalletStorageDefinition : Function2<Scope, ParametersHolder, UserWalletStorage> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UserWalletStorage {
        // The payments qualifier keeps wallet data in a preferences binding separate from the
        // default and session ones.
        return UserWalletStorage(
            scope.get<SharedPreferences>(named("payments_shared_preferences")),
            scope.get<Gson>()
        )
    }
}
