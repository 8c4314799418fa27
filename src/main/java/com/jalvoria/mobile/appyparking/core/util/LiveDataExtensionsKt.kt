/*
 * Extension helpers for LiveData: one returns a MutableLiveData typed as read-only LiveData, and
 * two overloads merge two or three sources into a MediatorLiveData. That MediatorLiveData reruns
 * block with the current value of every source whenever any one of them emits.
 */
@file:JvmName("LiveDataExtensionsKt")

package com.jalvoria.mobile.appyparking.core.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

public fun <T> MutableLiveData<T>.asImmutable(): LiveData<T> {
    return this
}

fun <T : Any, K : Any, R : Any> LiveData<T>.combineWith(
    liveData: LiveData<K>,
    block: (T?, K?) -> R?
): LiveData<R> {
    // A source that has not emitted yet passes null to block. The result only follows its sources
    // while it has an active observer.
    val result = MediatorLiveData<R>()
    result.addSource(this) {
        result.value = block(this.value, liveData.value)
    }
    result.addSource(liveData) {
        result.value = block(this.value, liveData.value)
    }
    return result
}

fun <T : Any, K : Any, X : Any, R: Any> LiveData<T>.combineWith(
    liveData1: LiveData<K>,
    liveData2: LiveData<X>,
    block: (T?, K?, X?) -> R?
): LiveData<R> {
    val result = MediatorLiveData<R>()
    result.addSource(this) {
        result.value = block.invoke(value, liveData1.value, liveData2.value)
    }
    result.addSource(liveData1) {
        result.value = block.invoke(value, liveData1.value, liveData2.value)
    }
    result.addSource(liveData2) {
        result.value = block.invoke(value, liveData1.value, liveData2.value)
    }
    return result
}
