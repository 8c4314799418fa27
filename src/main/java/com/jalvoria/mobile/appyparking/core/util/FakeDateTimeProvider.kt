/*
 * Contract for reading and setting an optional substitute DateTime.
 */
package com.jalvoria.mobile.appyparking.core.util

import org.joda.time.DateTime

interface FakeDateTimeProvider {
    val fakeDateTime: DateTime?

    fun setFakeDateTime(dateTime: DateTime)
}
