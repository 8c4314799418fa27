/*
 * Declares a source-only annotation whose companion constants name three integer authentication
 * actions: none, login and logout.
 */
package com.jalvoria.mobile.appyparking.ui.authentication

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class AuthAction {
    companion object {
        const val NONE = 0
        const val LOGIN = 1
        const val LOGOUT = 2
    }
}
