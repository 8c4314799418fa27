package com.jalvoria.mobile.appyparking.core.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * MutableLiveData for one-shot events: each value set is delivered once to each observer that was
 * registered when it was set, and not replayed to an observer added later.
 */
class LiveEvent<T> : MutableLiveData<T>() {

    private val observers = HashMap<Observer<in T>, Wrapper<T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = Wrapper(observer)
        observers[observer] = wrapper
        super.observe(owner, wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = observers.remove(observer)
        if (wrapper != null) super.removeObserver(wrapper) else {
            observers.values.removeAll { it === observer }
            super.removeObserver(observer)
        }
    }

    override fun setValue(value: T?) {
        observers.values.forEach { it.pending = true }
        super.setValue(value)
    }

    private class Wrapper<T>(val observer: Observer<in T>) : Observer<T> {
        var pending = false

        override fun onChanged(value: T) {
            if (pending) {
                pending = false
                observer.onChanged(value)
            }
        }
    }
}
