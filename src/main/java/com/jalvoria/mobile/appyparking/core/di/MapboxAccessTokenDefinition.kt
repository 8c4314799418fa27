/*
 * Exposes the Mapbox access token as a plain String binding, so consumers get the token without
 * touching Mapbox option classes.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.mapbox.maps.MapInitOptions
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MapboxAccessTokenDefinition : Function2<Scope, ParametersHolder, String> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): String {
        val application = scope.androidApplication()
        // The token is taken from the Mapbox default resource options built for the application.
        return MapInitOptions.getDefaultResourceOptions(application)
            .accessToken
    }
}
