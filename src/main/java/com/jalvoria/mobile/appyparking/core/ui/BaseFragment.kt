/*
 * Logs fragment lifecycle callbacks, including hide and show changes, under the subclass's simple
 * name, and clears three groups of Rx disposables on pause, stop and destroy. Subclasses add a
 * Disposable to a group through the extension functions or, for pause and destroy, through plain
 * overloads that call them. The Toaster is resolved lazily from the Koin default scope on first
 * use.
 */
package com.jalvoria.mobile.appyparking.core.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.jalvoria.mobile.appyparking.core.Toaster
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.getDefaultScope
import timber.log.Timber

abstract class BaseFragment : Fragment() {

    /**
     * javaClass gives the runtime class, so a subclass named MapFragment logs as MapFragment
     * rather than BaseFragment.
     */
    private val logTag: String = javaClass.simpleName

    protected val toaster: Toaster by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getDefaultScope().get()
    }

    /**
     * Timber.tag applies to the next log call only, so the getter sets the tag afresh on each
     * access.
     */
    private val taggedTimber get() = Timber.tag(logTag)

    private val onPauseDisposables = CompositeDisposable()
    private val onStopDisposables = CompositeDisposable()
    private val onDestroyDisposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        taggedTimber.i("onAttach")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        taggedTimber.i("onCreate: savedInstanceState = %s", savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        taggedTimber.i("onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        taggedTimber.i("onStart")
        super.onStart()
    }

    override fun onResume() {
        taggedTimber.i("onResume")
        super.onResume()
    }

    override fun onPause() {
        taggedTimber.i("onPause")
        // clear() keeps the container usable, so a subscription added again on the next resume is
        // accepted rather than disposed at once.
        onPauseDisposables.clear()
        super.onPause()
    }

    override fun onStop() {
        taggedTimber.i("onStop")
        onStopDisposables.clear()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(logTag, true)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        taggedTimber.i("onDestroyView")
        super.onDestroyView()
    }

    override fun onDestroy() {
        taggedTimber.i("onDestroy")
        onDestroyDisposables.clear()
        super.onDestroy()
    }

    override fun onDetach() {
        taggedTimber.i("onDetach")
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // hide() and show() change this without pausing or stopping the fragment, so no group is
        // cleared here.
        taggedTimber.i("onHiddenChanged: %b", hidden)
        super.onHiddenChanged(hidden)
    }

    protected fun Disposable.disposeOnPause() {
        onPauseDisposables.add(this)
    }

    protected fun Disposable.disposeOnStop() {
        onStopDisposables.add(this)
    }

    protected fun Disposable.disposeOnDestroy() {
        onDestroyDisposables.add(this)
    }

    /**
     * The extension above compiles to the same JVM signature, disposeOnPause(Disposable), so this
     * overload needs its own JVM name to avoid a clash.
     */
    @JvmName("disposeOnPauseOf")
    protected fun disposeOnPause(disposable: Disposable) = disposable.disposeOnPause()

    @JvmName("disposeOnDestroyOf")
    protected fun disposeOnDestroy(disposable: Disposable) = disposable.disposeOnDestroy()
}
