/*
 * Keeps the latest network error state in a BehaviorSubject, so each new subscriber first receives
 * the last state reported.
 */
package com.jalvoria.mobile.appyparking.core.util

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class NetworkStatusHelper {
    private val networkErrorStateSubject = BehaviorSubject.create<NetworkConnectionErrorState>()

    fun updateErrorState(newState: NetworkConnectionErrorState) {
        // A repeated NONE is dropped, but an error state is emitted every time, even if it has not
        // changed.
        if (networkErrorStateSubject.value != newState ||
            newState != NetworkConnectionErrorState.NONE
        ) {
            networkErrorStateSubject.onNext(newState)
        }
    }

    fun observeNetworkErrorState(): Observable<NetworkConnectionErrorState> {
        return networkErrorStateSubject
    }
}
