package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Function
import java.util.Optional

/**
 * An empty flag map keeps the selection, because any() over no values is false.
 */
object PinsBaySelectionMapper :
    Function<Pair<Optional<SelectedBayEntity>, Map<String, Boolean>>, Optional<SelectedBayEntity>> {
    // Drops the bay selection while any of the flags is set
    override fun apply(input: Pair<Optional<SelectedBayEntity>, Map<String, Boolean>>): Optional<SelectedBayEntity> =
        if (input.second.values.any { it })
            /**
             * This produces an empty Optional, meaning no bay is selected.
             */
            Optional.ofNullable(null)
        else input.first
}
