/*
 * Koin definition for the user trial use case, which gathers six dependencies from the requesting
 * scope: the trial repository and storage, the authentication use case, the subscription status
 * provider, the reference repository and FakeDateTimeProvider.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatusProvider
import com.jalvoria.mobile.appyparking.core.trial.UserTrialStorage
import com.jalvoria.mobile.appyparking.core.util.FakeDateTimeProvider
import com.jalvoria.mobile.appyparking.domain.repository.ReferenceRepository
import com.jalvoria.mobile.appyparking.domain.repository.UserTrialRepository
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserTrialUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserTrialUseCaseFactory : Function2<Scope, ParametersHolder, UserTrialUseCase> {

    override fun invoke(scope: Scope, it: ParametersHolder): UserTrialUseCase {
        // Arguments are named, so their order here need not match the constructor, but each one
        // must still have a definition in the scope, or Koin throws before the use case is built.
        return UserTrialUseCase(
            userTrialRepository = scope.get<UserTrialRepository>(),
            userTrialStorage = scope.get<UserTrialStorage>(),
            authenticationUseCase = scope.get<AuthenticationUseCase>(),
            subscriptionStatusProvider = scope.get<SubscriptionStatusProvider>(),
            referenceRepository = scope.get<ReferenceRepository>(),
            fakeDateTimeProvider = scope.get<FakeDateTimeProvider>(),
        )
    }
}
