/*
 * Sealed connectivity failures, so a `when` can match every case exhaustively, and as IOException
 * subclasses they reach existing I/O error handling.
 */
package com.jalvoria.mobile.appyparking.network

import okhttp3.HttpUrl
import java.io.IOException

sealed class NetworkConnectionException(message: String) : IOException(message) {
  class LowInternetConnectionException() : NetworkConnectionException("Timeout: Low internet connection")
  class NoInternetConnectionException() : NetworkConnectionException("No internet connection")
  /**
   * The message includes the URL that could not be reached.
   */
  class ServerNotAvailableException(url: HttpUrl) : NetworkConnectionException("Server not available: $url")
}
