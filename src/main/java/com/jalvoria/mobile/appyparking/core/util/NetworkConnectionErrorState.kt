/*
 * The network connection states a screen can report, where NONE means there is no error.
 */
package com.jalvoria.mobile.appyparking.core.util

enum class NetworkConnectionErrorState {
    NONE,
    NO_INTERNET,
    SERVER_NOT_AVAILABLE,
    LOW_INTERNET
}
