/*
 * Koin definition that builds a UserSessionScopeHelper around the UserSessionManager resolved from
 * the same scope, so the session manager must be registered first.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserSessionScopeHelperDefinition : Function2<Scope, ParametersHolder, UserSessionScopeHelper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UserSessionScopeHelper {
        // Parameters passed at resolution time are not read.
        return UserSessionScopeHelper(scope.get<UserSessionManager>())
    }
}
