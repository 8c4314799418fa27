/*
 * Merges two LiveData sources: whenever either emits, combine reruns with the latest value of
 * each.
 */
package com.jalvoria.mobile.appyparking.ui.flows

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class CombinedLiveData<T, K, S>(
    source1: LiveData<T>,
    source2: LiveData<K>,
    private val combine: (data1: T?, data2: K?) -> S,
) : MediatorLiveData<S>() {

    /**
     * Null until its source first emits, so combine must handle that side being null.
     */
    private var data1: T? = null
    private var data2: K? = null

    init {
        super.addSource(source1) {
            data1 = it
            value = combine(data1, data2)
        }
        super.addSource(source2) {
            data2 = it
            value = combine(data1, data2)
        }
    }

    /**
     * Throws so the sources added in init through super stay fixed.
     */
    override fun <S : Any?> addSource(source: LiveData<S>, onChanged: Observer<in S>) {
        throw UnsupportedOperationException()
    }

    override fun <S : Any?> removeSource(toRemove: LiveData<S>) {
        throw UnsupportedOperationException()
    }
}
