package com.jalvoria.mobile.appyparking.domain.repository.configurations

import com.jalvoria.mobile.appyparking.domain.model.GlobalConfiguration

import io.reactivex.rxjava3.core.Observable

interface ConfigurationRepository {
    /**
     * The app's global configuration; unless forced, a copy fetched earlier may be returned.
     */
    fun globalConfig(force: Boolean = false): Observable<GlobalConfiguration>
}
