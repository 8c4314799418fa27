/*
 * Koin factory that ignores its scope and parameters and returns the FirebaseUI AuthUI instance
 * for the default Firebase app.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.firebase.ui.auth.AuthUI
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AuthUIDefinition : (Scope, ParametersHolder) -> AuthUI {
    override fun invoke(scope: Scope, params: ParametersHolder): AuthUI = AuthUI.getInstance()
}
