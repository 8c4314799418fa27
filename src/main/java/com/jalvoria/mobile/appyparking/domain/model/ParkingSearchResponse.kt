/*
 * Bundles search results with the start time and duration that the search asked for.
 */
package com.jalvoria.mobile.appyparking.domain.model

import com.jalvoria.mobile.appyparking.core.util.Duration
import org.joda.time.DateTime

data class ParkingSearchResponse(val parking: List<ParkingSearchResult>,
                                 val requestedStartTime: DateTime,
                                 val requestedDuration: Duration)
