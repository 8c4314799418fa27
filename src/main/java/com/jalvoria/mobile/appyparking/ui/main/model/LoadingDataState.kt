/*
 * Three loading outcomes: in progress, data present, or no data.
 */
package com.jalvoria.mobile.appyparking.ui.main.model

enum class LoadingDataState {
    LOADING,
    DATA_AVAILABLE,
    DATA_NOT_AVAILABLE
}
