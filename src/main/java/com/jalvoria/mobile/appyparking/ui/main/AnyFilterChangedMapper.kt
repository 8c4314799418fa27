/*
 * Maps a main-screen State to the result of its filterParams' isAnyFilterChanged(), as a stateless
 * RxJava Function.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.MainViewModel.State
import io.reactivex.rxjava3.functions.Function

internal object AnyFilterChangedMapper : Function<State, Boolean> {
    override fun apply(it: MainViewModel.State) = it.filterParams.isAnyFilterChanged()
}
