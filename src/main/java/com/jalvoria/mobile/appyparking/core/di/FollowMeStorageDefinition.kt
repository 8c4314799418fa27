/*
 * Wraps the SharedPreferences registered under the "default_shared_preferences" qualifier in a
 * FollowMeStorage for Koin injection.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.SharedPreferences
import com.jalvoria.mobile.appyparking.ui.main.followme.FollowMeStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object FollowMeStorageDefinition :
    Function2<Scope, ParametersHolder, FollowMeStorage> {

    /**
     * ScreenStatusProviderDefinition requests the same qualifier, so both objects read and write
     * one shared preferences store.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): FollowMeStorage =
        FollowMeStorage(scope.get<SharedPreferences>(named("default_shared_preferences")))
}
