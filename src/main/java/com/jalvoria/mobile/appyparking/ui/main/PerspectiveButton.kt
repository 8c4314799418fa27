package com.jalvoria.mobile.appyparking.ui.main

/**
 * States of the button toggling between 2d/3d perspective.
 */
enum class PerspectiveButton {
    /**
     * Each SHOW_ value names the perspective a tap switches to, not the current one.
     */
    SHOW_2D,
    SHOW_3D,
    HIDDEN
}
