/*
 * Creates a GdprViewModel for Koin. Its onboarding flag must be supplied by the caller as an
 * injection parameter, while the remaining dependencies come from the scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.authentication.gdpr.GdprViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

internal object GdprViewModelDefinition : (Scope, ParametersHolder) -> GdprViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GdprViewModel {
        // onboardingFlow takes the Boolean found among the injection parameters. For example,
        // parametersOf(true) yields true, but an empty holder makes getOrNull return null, and a
        // DefinitionParameterException is thrown instead of falling back to a default.
        return GdprViewModel(
            onboardingFlow = parameters.getOrNull<Boolean>(Boolean::class)
                ?: throw DefinitionParameterException("No value found for type '${Boolean::class.getFullName()}'"),
            analyticsService = scope.get(),
            userProfileUseCase = scope.get(),
            braze = scope.get()
        )
    }
}
