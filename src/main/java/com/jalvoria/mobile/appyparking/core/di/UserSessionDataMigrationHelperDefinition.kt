/*
 * Assembles UserSessionDataMigrationHelper from the Android context plus four bindings from the
 * same scope: the session manager, the default-qualified SharedPreferences, the token parser and
 * the preferences-deleting helper.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.SharedPreferences
import com.jalvoria.mobile.appyparking.analytics.MetadataTokenParser
import com.jalvoria.mobile.appyparking.core.session.UserSessionDataMigrationHelper
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.core.util.DeleteSharedPreferencesHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object UserSessionDataMigrationHelperDefinition : Function2<Scope, ParametersHolder, UserSessionDataMigrationHelper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UserSessionDataMigrationHelper {
        // Every scope lookup here must already be registered, or resolving this definition fails;
        // argument order follows the constructor, and the default_shared_preferences qualifier
        // selects a different SharedPreferences binding than the session or payments ones.
        return UserSessionDataMigrationHelper(
            scope.androidContext(),
            scope.get<UserSessionManager>(),
            scope.get<SharedPreferences>(named("default_shared_preferences")),
            scope.get<MetadataTokenParser>(),
            scope.get<DeleteSharedPreferencesHelper>()
        )
    }
}
