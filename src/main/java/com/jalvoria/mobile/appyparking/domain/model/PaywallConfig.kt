/*
 * Paywall settings in which every field is nullable, so absent values stay null.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class PaywallConfig(val enabled: Boolean?, val defaultsku: String?, val skus: List<String>?, val features: List<String>?)
