/*
 * Treats two States as equal when their filterParams carry the same walkingDistanceMinutes and
 * ignores every other field, as an RxJava BiPredicate comparer.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.MainViewModel.State
import io.reactivex.rxjava3.functions.BiPredicate

internal object WalkingDistanceEqualityPredicate :
    BiPredicate<State, State> {
    override fun test(previous: State, current: State) =
        previous.filterParams.walkingDistanceMinutes == current.filterParams.walkingDistanceMinutes
}
