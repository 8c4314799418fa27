package com.jalvoria.mobile.appyparking.core

import com.jalvoria.mobile.appyparking.core.util.FakeDateTimeProvider
import org.joda.time.DateTime

class NullFakeDateTimeProvider : FakeDateTimeProvider {
    /**
     * Always returns null; setFakeDateTime ignores its argument.
     */
    override fun getFakeDateTime(): DateTime? {
        return null
    }

    override fun setFakeDateTime(dateTime: DateTime) {
    }
}
