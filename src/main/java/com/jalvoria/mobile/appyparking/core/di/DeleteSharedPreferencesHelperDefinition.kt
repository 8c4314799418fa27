/*
 * Koin definition that creates a DeleteSharedPreferencesHelper bound to the scope's Android
 * context, which the session data migration helper later resolves as a dependency.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.util.DeleteSharedPreferencesHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteSharedPreferencesHelperDefinition : Function2<Scope, ParametersHolder, DeleteSharedPreferencesHelper> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DeleteSharedPreferencesHelper {
        // Parameters passed at resolution time are not read.
        return DeleteSharedPreferencesHelper(scope.androidContext())
    }
}
