package com.jalvoria.mobile.appyparking.ui.main

/**
 * Actions the bottom sheet uses to interact with other parts of the ui
 */
interface BottomSheetActions {
    /**
     * Current sheet state as an Int code, supplied by the implementer.
     */
    val state: Int
    fun toggle()
    fun onHeaderCloseClicked()
}
