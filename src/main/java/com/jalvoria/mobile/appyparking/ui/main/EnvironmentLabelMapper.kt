/*
 * Rx function that builds an optional environment label from an optional environment and optional
 * indexes result.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.network.EnvironmentOptions
import com.jalvoria.mobile.appyparking.network.IndexesResult
import io.reactivex.rxjava3.functions.Function
import java.util.Optional

private object EnvironmentLabelMapper : Function<Pair<Optional<EnvironmentOptions>, Optional<IndexesResult>>, Optional<String>> {
    override fun apply(it: Pair<Optional<EnvironmentOptions>, Optional<IndexesResult>>): Optional<String> {
        // With no environment, the result is empty even when indexes are present.
        return if (it.first.isPresent) {
            if (it.second.isPresent) {
                // For example, an environment named "dev" with an indexes result gives "DEV / "
                // followed by that result's string form.
                Optional.of(
                    "${it.first.get().name.uppercase()} / ${it.second.get()}"
                )
            } else {
                // With an environment named "dev" and no indexes result, the label is "DEV /
                // default".
                Optional.of("${it.first.get().name.uppercase()} / default")
            }
        } else {
            Optional.empty()
        }
    }
}
