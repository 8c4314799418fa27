/*
 * Passes only network error states equal to LOW_INTERNET, so streams filtered with it ignore every
 * other connection state.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import com.jalvoria.mobile.appyparking.core.util.NetworkConnectionErrorState
import io.reactivex.rxjava3.functions.Predicate

object LowInternetPredicate : Predicate<NetworkConnectionErrorState> {
    override fun test(it: NetworkConnectionErrorState): Boolean =
        it == NetworkConnectionErrorState.LOW_INTERNET
}
