/*
 * Wraps content in a new OneTimeEvent and sets it synchronously, so it must be called on the main
 * thread.
 */
@file:JvmName("OneTimeEventKt")

package com.jalvoria.mobile.appyparking.core.util

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<OneTimeEvent<T>>.setContent(content: T) {
    this.value = OneTimeEvent(content)
}
