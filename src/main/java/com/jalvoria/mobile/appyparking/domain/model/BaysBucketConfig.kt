/*
 * Holds an integer threshold plus an optional zoom level for parkable-bays-only display.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class BaysBucketConfig(val threshold: Int, val showParkableBaysOnlyZoomLevel: Int?)
