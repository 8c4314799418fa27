/*
 * Pairs a fetch context with the global configuration as an RxJava BiFunction, so the next step
 * receives both values as one Pair.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.domain.model.GlobalConfiguration
import io.reactivex.rxjava3.functions.BiFunction

internal object MainViewModelDoFetchMapContentPair :
    BiFunction<FetchMapEntitiesContext, GlobalConfiguration, Pair<FetchMapEntitiesContext, GlobalConfiguration>> {

    override fun apply(
        context: FetchMapEntitiesContext,
        globalConfiguration: GlobalConfiguration
    ) = context to globalConfiguration
}
