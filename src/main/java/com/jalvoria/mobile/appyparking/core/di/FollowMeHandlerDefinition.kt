/*
 * Creates a FollowMeHandler by combining two kinds of input. The activity, its view model and its
 * view binding come from the caller as definition parameters. The storage and the analytics helper
 * come from the Koin scope. The handler can only be built once the activity and its binding exist.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.databinding.ActivityMainBinding
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel
import com.jalvoria.mobile.appyparking.ui.main.followme.FollowMeAnalyticHelper
import com.jalvoria.mobile.appyparking.ui.main.followme.FollowMeHandler
import com.jalvoria.mobile.appyparking.ui.main.followme.FollowMeStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each parameter is looked up by its type, so the caller must pass one MainActivity, one
 * MainViewModel and one ActivityMainBinding. A missing one makes the lookup throw.
 */
internal object FollowMeHandlerDefinition : Function2<Scope, ParametersHolder, FollowMeHandler> {
    // Activity, view model and binding must be passed as definition parameters
    override fun invoke(scope: Scope, parameters: ParametersHolder): FollowMeHandler =
        FollowMeHandler(
            scope.get<FollowMeStorage>(),
            parameters.get<MainActivity>(),
            parameters.get<MainViewModel>(),
            parameters.get<ActivityMainBinding>(),
            scope.get<FollowMeAnalyticHelper>()
        )
}
