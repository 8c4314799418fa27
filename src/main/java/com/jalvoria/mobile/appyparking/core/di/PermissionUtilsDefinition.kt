/*
 * Koin definition function that returns a new PermissionUtils each time it is invoked, taking
 * nothing from the scope or parameters.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.util.PermissionUtils
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PermissionUtilsDefinition : Function2<Scope, ParametersHolder, PermissionUtils> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PermissionUtils {
        return PermissionUtils()
    }
}
