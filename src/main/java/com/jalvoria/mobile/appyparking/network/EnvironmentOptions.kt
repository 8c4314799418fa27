/*
 * Lists QA and PROD. The base URL is re-read from the appy.url.index system property on each
 * access, with a default.
 */
package com.jalvoria.mobile.appyparking.network

enum class EnvironmentOptions {
    QA, PROD;

    companion object {
        val baseUrl: String
            get() {
                return System.getProperty("appy.url.index", "https://api.parking-service.example/v1/explorer/")
            }

        val apiKey: String
            get() {
                return "API_KEY_PLACEHOLDER"
            }
    }
}
