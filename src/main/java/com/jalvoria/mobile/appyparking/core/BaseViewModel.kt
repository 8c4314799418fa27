/*
 * Gives view models lifecycle logging, tagged with the subclass's simple name, and a shared
 * CompositeDisposable. Subscriptions registered through either disposeOnCleared form are disposed
 * when the view model is cleared.
 */
package com.jalvoria.mobile.appyparking.core

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import timber.log.Timber

abstract class BaseViewModel : ViewModel() {

    private val logTag = javaClass.simpleName

    private val onClearedCompositeDisposable: CompositeDisposable = CompositeDisposable()

    init {
        getTaggedTimber().i("created")
    }

    override fun onCleared() {
        getTaggedTimber().i("onCleared")
        this.onClearedCompositeDisposable.clear()
        super.onCleared()
    }

    fun Disposable.disposeOnCleared() {
        onClearedCompositeDisposable.add(this)
    }

    /**
     * Both forms compile to disposeOnCleared(Disposable) on the JVM, so this JVM name keeps their
     * signatures apart.
     */
    @JvmName("disposeOnClearedOf")
    fun disposeOnCleared(disposable: Disposable) = disposable.disposeOnCleared()

    private fun getTaggedTimber(): Timber.Tree {
        return Timber.tag(this.logTag)
    }
}
