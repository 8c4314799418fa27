/*
 * Keeps the fake DateTime in memory. It reads null until setFakeDateTime is first called and
 * cannot be set back to null afterwards.
 */
package com.jalvoria.mobile.appyparking.core.util

import org.joda.time.DateTime

class FakeDateTimeProviderImpl: FakeDateTimeProvider {
    private var currentFakeDateTime: DateTime? = null

    override val fakeDateTime: DateTime?
        get() = currentFakeDateTime

    override fun setFakeDateTime(dateTime: DateTime) {
        currentFakeDateTime = dateTime
    }
}
