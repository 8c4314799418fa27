/*
 * Builds a BottomSheetStorageState backed by the SharedPreferences registered under the
 * "default_shared_preferences" qualifier.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.SharedPreferences
import com.jalvoria.mobile.appyparking.domain.util.BottomSheetStorageState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object BottomSheetStorageStateDefinition : (Scope, ParametersHolder) -> BottomSheetStorageState {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): BottomSheetStorageState {
        // The qualifier must exactly match the name the SharedPreferences was registered under.
        // Otherwise Koin fails to resolve it rather than falling back to an unqualified instance.
        return BottomSheetStorageState(
            scope.get<SharedPreferences>(qualifier = named("default_shared_preferences")),
        )
    }
}
