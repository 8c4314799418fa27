/*
 * Builds the helper used by the screen flow manager from the user session manager, metadata token
 * parser, subscription status provider, authentication use case and a named SharedPreferences
 * instance.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.SharedPreferences
import com.jalvoria.mobile.appyparking.analytics.MetadataTokenParser
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatusProvider
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManagerHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object ScreenFlowManagerHelperFactory :
    Function2<Scope, ParametersHolder, ScreenFlowManagerHelper> {

    override fun invoke(scope: Scope, it: ParametersHolder): ScreenFlowManagerHelper {
        // SharedPreferences is fetched with the default_shared_preferences qualifier so that the
        // named definition is used, and the positional arguments must keep the constructor's
        // order.
        return ScreenFlowManagerHelper(
            scope.get<UserSessionManager>(),
            scope.get<MetadataTokenParser>(),
            scope.get<SubscriptionStatusProvider>(),
            scope.get<AuthenticationUseCase>(),
            scope.get<SharedPreferences>(qualifier = named("default_shared_preferences")),
        )
    }
}
