/*
 * Creates the navigation repository, handing it a Mapbox access token looked up as a String
 * definition under a name qualifier.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.repository.NavigationRepository
import com.jalvoria.mobile.appyparking.domain.repository.NavigationRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object NavigationRepositoryFactory : Function2<Scope, ParametersHolder, NavigationRepository> {

    override fun invoke(scope: Scope, it: ParametersHolder): NavigationRepository {
        // The qualifier is needed because a bare String lookup could not tell this token apart
        // from other String definitions, and Koin throws if the named one is missing.
        return NavigationRepositoryImpl(
            mapboxAccessToken = scope.get<String>(
                qualifier = named("mapbox_access_token")
            ),
        )
    }
}
