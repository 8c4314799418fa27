package com.jalvoria.mobile.appyparking.core.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * The lifecycle of a RecyclerView row: it follows the parent lifecycle, capped at the highest state
 * the adapter allows (RESUMED while the row is attached, CREATED while detached). It is destroyed
 * with the parent.
 */
class RecyclerViewLifecycleRegistry(
    owner: LifecycleOwner,
    private val parentLifecycle: Lifecycle,
) : LifecycleRegistry(owner) {

    private var highestState: Lifecycle.State = Lifecycle.State.CREATED

    init {
        parentLifecycle.addObserver(LifecycleEventObserver { _, _ -> updateState() })
    }

    fun setHighestState(state: Lifecycle.State) {
        highestState = state
        updateState()
    }

    private fun updateState() {
        val parentState = parentLifecycle.currentState
        // A destroyed row stays destroyed.
        if (currentState == Lifecycle.State.DESTROYED) return
        currentState = if (parentState == Lifecycle.State.DESTROYED || parentState < highestState) parentState else highestState
    }
}
