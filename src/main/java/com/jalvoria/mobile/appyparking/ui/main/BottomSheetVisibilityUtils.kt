package com.jalvoria.mobile.appyparking.ui.main

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible

object BottomSheetVisibilityUtils {
    /**
     * This method lists the ViewGroups with the given resources [containerIds], then hides every one of them
     * except the one that has [targetContainerId], that one is made visible and returned
     */
    fun enableContainer(parent: ViewGroup, containerIds: List<Int>, targetContainerId: Int): ViewGroup {
        // Every id must exist under parent, otherwise reading it.id below throws.
        val containers = containerIds.map { parent.findViewById<ViewGroup>(it) }

        // Show the target container and hide every other one
        containers.forEach {
            if (it.id == targetContainerId) {
                it.isVisible = true
            } else {
                it.isGone = true
            }
        }

        // Throws NoSuchElementException when targetContainerId is not in containerIds.
        return containers.first { targetContainerId == it.id }
    }

    /**
     * Same lookup as enableContainer, but the target is left hidden and the caller makes it
     * visible. Throws when the target id is absent.
     */
    fun enableContainerAnimated(parent: ViewGroup, containerIds: List<Int>, targetContainerId: Int): ViewGroup {
        val containers = containerIds.map { parent.findViewById<ViewGroup>(it) }

        // Hide every container, the target one included, so it can be shown later with an animation
        containers.forEach {
            if (it.id == targetContainerId) {
                it.isVisible = false
            } else {
                it.isGone = true
            }
        }

        return containers.first { targetContainerId == it.id }
    }

    /**
     * Hides all the [containerIds] given as [Int] ids of their views
     */
    fun disableContainers(parent: ViewGroup, containerIds: List<Int>) =
        containerIds.map { parent.findViewById<View>(it) }.forEach {
            it.isGone = true
        }
}
