/*
 * Treats two states as the same when their selected zone entities are equal, which includes both
 * states having no zone selection.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.BiPredicate

object SameZoneSelectionComparator : BiPredicate<MainViewModel.State, MainViewModel.State> {
    override fun test(s1: MainViewModel.State, s2: MainViewModel.State) =
        s1.zoneSelection?.entity == s2.zoneSelection?.entity
}
