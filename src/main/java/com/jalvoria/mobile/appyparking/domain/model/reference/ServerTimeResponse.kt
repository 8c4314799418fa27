/*
 * Wraps the server's current UTC time as a Joda DateTime.
 */
package com.jalvoria.mobile.appyparking.domain.model.reference

import org.joda.time.DateTime

data class ServerTimeResponse(
    val utcNow : DateTime
)
