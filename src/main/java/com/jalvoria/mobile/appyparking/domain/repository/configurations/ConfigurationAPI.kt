/*
 * Declares the source that supplies the global configuration as an RxJava Observable stream.
 */
package com.jalvoria.mobile.appyparking.domain.repository.configurations

import com.jalvoria.mobile.appyparking.domain.model.GlobalConfiguration

import io.reactivex.rxjava3.core.Observable

interface ConfigurationAPI {
    fun globalConfig(): Observable<GlobalConfiguration>
}
