/*
 * Keeps a view binding alive only between view creation and view destruction: onCreateView asks
 * the subclass for it and returns its root, onViewCreated hands it back for setup, and
 * onDestroyView drops it.
 */
package com.jalvoria.mobile.appyparking.core.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class BaseBindingFragment<out T : ViewBinding> : BaseFragment() {

    private var _binding: @UnsafeVariance T? = null
    /**
     * Throws NullPointerException when read before onCreateView or after onDestroyView; check
     * isViewBound first when a callback can arrive outside that window.
     */
    val binding: @UnsafeVariance T get() = _binding!!

    val isViewBound: Boolean get() = _binding != null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = onCreateBinding(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onBindingCreated(binding, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    abstract fun onCreateBinding(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): T

    abstract fun onBindingCreated(binding: @UnsafeVariance T, savedInstanceState: Bundle?)
}
