/*
 * Registers the app's analytics wiring with Koin: one shared AnalyticsService built from a
 * Mixpanel, Firebase, Braze and Facebook plugin list, plus a singleton Braze instance. The service
 * reads its distinct id from the Mixpanel client. It pulls the access token through a supplier
 * that asks UserSessionManager.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.Context
import com.jalvoria.mobile.appyparking.analytics.AnalyticsPluginInterface
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.analytics.AnalyticsServiceManager
import com.jalvoria.mobile.appyparking.analytics.BrazePlugin
import com.jalvoria.mobile.appyparking.analytics.FacebookPlugin
import com.jalvoria.mobile.appyparking.analytics.FirebaseAnalyticsPlugin
import com.jalvoria.mobile.appyparking.analytics.MetadataTokenParser
import com.jalvoria.mobile.appyparking.analytics.MixpanelAnalyticsPlugin
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.core.util.function.Supplier
import com.jalvoria.mobile.appyparking.domain.repository.BrazeCacheRepository
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.braze.Braze
import com.facebook.appevents.AppEventsLogger
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module

val analyticsModule: Module = module {
    single<AnalyticsService> {
        // Resolved once when the singleton is built and captured by the supplier lambda below.
        val userSessionManager: UserSessionManager = get()
        // The same client feeds the distinct id and the Mixpanel plugin, so both use one identity.
        val mixpanelApi = MixpanelAPI.getInstance(get<Context>(), "YOUR_MIXPANEL_TOKEN", true)
        AnalyticsServiceManager(
            distinctId = mixpanelApi.distinctId,
            analyticsPlugins = listOf<AnalyticsPluginInterface>(
                MixpanelAnalyticsPlugin(
                    mixpanelApi,
                    get<ConfigurationRepository>()
                ),
                FirebaseAnalyticsPlugin(),
                BrazePlugin(get<Context>(), get<BrazeCacheRepository>(), get<ConfigurationRepository>()),
                FacebookPlugin(AppEventsLogger.newLogger(get<Context>()))
            ),
            // Supplies the access token only while a user session is active
            activeUserSessionAccessTokenSupplier = Supplier {
                // The body runs on each supplier call, not once at construction, so the token
                // follows the current session.
                userSessionManager.getActiveUserSessionId()
                    .flatMap { userSessionManager.getAccessTokenIfUserActive(it) }
            },
            metadataTokenParser = get<MetadataTokenParser>()
        )
    }

    // Built from the application context, so the instance does not hold any Activity.
    single {
        Braze.getInstance(androidApplication())
    }
}
