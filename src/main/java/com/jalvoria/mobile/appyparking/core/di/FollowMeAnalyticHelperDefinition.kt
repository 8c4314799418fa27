/*
 * Builds a FollowMeAnalyticHelper for Koin by handing it the AnalyticsService resolved from the
 * current scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.ui.main.followme.FollowMeAnalyticHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FollowMeAnalyticHelperDefinition :
    Function2<Scope, ParametersHolder, FollowMeAnalyticHelper> {

    /**
     * If no AnalyticsService is registered, the Koin lookup throws, so this definition fails too.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): FollowMeAnalyticHelper =
        FollowMeAnalyticHelper(scope.get<AnalyticsService>())
}
