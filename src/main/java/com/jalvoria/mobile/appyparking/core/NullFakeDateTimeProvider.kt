/*
 * FakeDateTimeProvider that never supplies a fake time: the getter always returns null and
 * setFakeDateTime ignores its argument.
 */
package com.jalvoria.mobile.appyparking.core

import com.jalvoria.mobile.appyparking.core.util.FakeDateTimeProvider
import org.joda.time.DateTime

class NullFakeDateTimeProvider : FakeDateTimeProvider {
    override val fakeDateTime: DateTime? get() {
        return null
    }

    override fun setFakeDateTime(dateTime: DateTime) {
    }
}
