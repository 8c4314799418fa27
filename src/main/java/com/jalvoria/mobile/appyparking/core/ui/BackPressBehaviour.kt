/*
 * Holds the back-press options and rejects, at construction, blockPress set to true while
 * doublePress is false.
 */
package com.jalvoria.mobile.appyparking.core.ui

data class BackPressBehaviour(
    val doublePress: Boolean = true,
    val blockPress: Boolean = false
) {
    init {
        require(if (doublePress.not()) blockPress.not() else true) {
            "blockPress should be true only when doublePress is also true"
        }
    }
}
