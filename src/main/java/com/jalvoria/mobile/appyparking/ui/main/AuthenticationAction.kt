/*
 * Kept enum of authentication requests: log in, log out, forced log out.
 */
package com.jalvoria.mobile.appyparking.ui.main

import androidx.annotation.Keep

@Keep
enum class AuthenticationAction { LOG_IN, LOG_OUT, FORCE_LOG_OUT }
