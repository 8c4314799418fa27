/*
 * A generic envelope that pairs a server success flag with a typed result.
 */
package com.jalvoria.mobile.appyparking.network

data class ServerResponse<out T>(val success: Boolean, val result: T)
