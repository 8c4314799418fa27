/*
 * Routes a fetched zone Result to one of two callbacks depending on its outcome.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneFetchResult
import io.reactivex.rxjava3.functions.Consumer

class MainViewModelFetchZoneOperatingHoursHandler(
    private val successAction: (ZoneFetchResult) -> Unit,
    private val failAction: () -> Unit
) : Consumer<Result<ZoneFetchResult>> {

    override fun accept(result: Result<ZoneFetchResult>) {

        // isSuccess is checked first, so getOrThrow cannot throw; a failure's exception is
        // dropped.
        if (result.isSuccess) successAction(result.getOrThrow())
        else failAction()
    }
}
