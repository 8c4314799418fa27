/*
 * Passes a BottomSheetObservablesState only when its dataFetchingState is not
 * ResultWithProgress.Progress, so filtering with it drops emissions while a fetch is underway.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetObservablesState
import io.reactivex.rxjava3.functions.Predicate

internal object DataFetchingNotInProgressPredicate : Predicate<BottomSheetObservablesState<Unit>> {
    override fun test(it: BottomSheetObservablesState<Unit>) =
        it.dataFetchingState !is ResultWithProgress.Progress
}
