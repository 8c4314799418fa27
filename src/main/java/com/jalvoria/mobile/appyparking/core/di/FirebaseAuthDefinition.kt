/*
 * Koin factory that ignores its scope and parameters and returns the FirebaseAuth instance bound
 * to the default Firebase app.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.google.firebase.auth.FirebaseAuth
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FirebaseAuthDefinition : (Scope, ParametersHolder) -> FirebaseAuth {
    override fun invoke(scope: Scope, params: ParametersHolder): FirebaseAuth = FirebaseAuth.getInstance()
}
