/*
 * Action run once an animation dialog's animation has finished.
 */
package com.jalvoria.mobile.appyparking.ui.parking

interface AnimationEndCallback {
    fun afterEndAction()
}
