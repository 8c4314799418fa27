/*
 * Treats two states as the same when their selected bay entities are equal, which includes both
 * states having no bay selection.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.BiPredicate

object SameBaySelectionSourceComparator : BiPredicate<MainViewModel.State, MainViewModel.State> {
    override fun test(s1: MainViewModel.State, s2: MainViewModel.State) =
        s1.baySelection?.entity == s2.baySelection?.entity
}
