/*
 * Lists kinds of user interaction, with none meaning no action.
 */
package com.jalvoria.mobile.appyparking.ui.main

enum class UserActionType {
    clickChoiceDrawerOption,
    selectSearch,
    clickTimeFilter,
    clickBay,
    panMap,
    none
}
