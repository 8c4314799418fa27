/*
 * Wraps a single flag saying whether caching is enabled.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class CachingSettings(val enabled: Boolean)
