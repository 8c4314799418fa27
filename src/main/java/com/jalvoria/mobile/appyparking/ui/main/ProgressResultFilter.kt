/*
 * Rx mapping function that returns true only for ResultWithProgress.Progress values and false for
 * every other result.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import io.reactivex.rxjava3.functions.Function

private object ProgressResultFilter : Function<ResultWithProgress<Unit>, Boolean> {
    override fun apply(result: ResultWithProgress<Unit>): Boolean {
        return result is ResultWithProgress.Progress
    }
}
