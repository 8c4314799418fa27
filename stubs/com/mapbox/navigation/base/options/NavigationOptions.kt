// Stand-in for the Mapbox Navigation SDK v2 NavigationOptions (not served here): the application
// context, the access token and the LocationEngine the trip session takes its locations from (by
// default the served mapbox-android-core "best" engine, as the app's own map uses).
package com.mapbox.navigation.base.options

import android.content.Context
import com.mapbox.android.core.location.LocationEngine
import com.mapbox.android.core.location.LocationEngineProvider

class NavigationOptions private constructor(val applicationContext: Context, val accessToken: String?, val locationEngine: LocationEngine) {
    class Builder(context: Context) {
        private val applicationContext = context.applicationContext
        private var accessToken: String? = null
        private var locationEngine: LocationEngine? = null

        fun accessToken(accessToken: String?) = apply { this.accessToken = accessToken }
        fun locationEngine(locationEngine: LocationEngine) = apply { this.locationEngine = locationEngine }
        fun build() = NavigationOptions(
            applicationContext, accessToken, locationEngine ?: LocationEngineProvider.getBestLocationEngine(applicationContext),
        )
    }
}
