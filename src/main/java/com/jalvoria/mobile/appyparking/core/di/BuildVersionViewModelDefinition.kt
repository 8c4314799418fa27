/*
 * A Koin definition that builds BuildVersionViewModel from four dependencies resolved in the
 * calling scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.billing.Subscription24hTimeProvider
import com.jalvoria.mobile.appyparking.core.util.FakeDateTimeProvider
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.network.IndexEnvironmentRepository
import com.jalvoria.mobile.appyparking.ui.buildVersion.BuildVersionViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implements the (Scope, ParametersHolder) function type that Koin definitions take, so this
 * object can stand wherever a definition lambda is expected.
 */
internal object BuildVersionViewModelDefinition : (Scope, ParametersHolder) -> BuildVersionViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BuildVersionViewModel {
        // Takes no parameters. The authentication use case lives in the user session scope, so
        // this resolves only from there.
        return BuildVersionViewModel(
            scope.get<IndexEnvironmentRepository>(),
            scope.get<Subscription24hTimeProvider>(),
            scope.get<AuthenticationUseCase>(),
            scope.get<FakeDateTimeProvider>()
        )
    }
}
