/*
 * Wraps a ConfigurationAPI with an in-memory cache, so the last value fetched is replayed until a
 * caller forces a refresh.
 */
package com.jalvoria.mobile.appyparking.domain.repository.configurations

import com.jalvoria.mobile.appyparking.domain.model.GlobalConfiguration

import io.reactivex.rxjava3.core.Observable

import timber.log.Timber

class ConfigurationRepositoryImpl(private val configurationAPI: ConfigurationAPI) :
    ConfigurationRepository {
    private var globalConfigurationCache: GlobalConfiguration? = null

    override fun globalConfig(forceRefresh: Boolean): Observable<GlobalConfiguration> {
        return if (!forceRefresh && globalConfigurationCache != null) {
            Timber.d("Use Cached version of GlobalConfiguration")
            Observable.just(globalConfigurationCache!!)
        } else {
            Timber.d("Fetching GlobalConfiguration .... Force Refresh [$forceRefresh")
            // The cache is set only after each emitted value, and an upstream error becomes a
            // default GlobalConfiguration that is not cached.
            configurationAPI.globalConfig().doAfterNext {
                globalConfigurationCache = it
            }.onErrorReturn { GlobalConfiguration() }
        }
    }
}
