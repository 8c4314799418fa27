/*
 * Koin factory returning the default FirebaseApp; Firebase must already be initialized in the
 * process, or getInstance throws.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.google.firebase.FirebaseApp
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FirebaseAppDefinition : (Scope, ParametersHolder) -> FirebaseApp {
    override fun invoke(scope: Scope, params: ParametersHolder): FirebaseApp = FirebaseApp.getInstance()
}
