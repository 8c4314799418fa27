package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.MainViewModel.State
import io.reactivex.rxjava3.functions.BiPredicate

/**
 * States count as equal when walking distance matches, whatever else differs.
 */
internal object WalkingDistanceEqualityPredicate :
    BiPredicate<State, State> {
    override fun test(it1: State, it2: State) =
        it1.filterParams.walkingDistanceMinutes == it2.filterParams.walkingDistanceMinutes
}
