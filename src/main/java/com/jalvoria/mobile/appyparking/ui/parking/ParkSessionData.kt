/*
 * Carries the data needed to start a parking session between Android components through
 * hand-written Parcelable code. writeToParcel and createFromParcel must read and write the fields
 * in the same order.
 */
package com.jalvoria.mobile.appyparking.ui.parking

import android.os.Parcel
import android.os.Parcelable

import com.jalvoria.mobile.appyparking.core.util.Duration

import org.joda.time.DateTime

data class ParkSessionData(
    val entityId: String,
    val start: DateTime,
    val duration: Duration,
    val maxDuration: Duration?,
    val listenKey: String,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(entityId)
            writeSerializable(start)
            duration.writeToParcel(parcel, flags)
            // This int is a presence flag: 0 means no limit follows, and 1 means a Duration
            // follows. The reader checks it before reading a Duration.
            if (maxDuration == null) {
                writeInt(0)
            } else {
                writeInt(1)
                maxDuration.writeToParcel(this, flags)
            }
            writeString(listenKey)
        }
    }

    companion object CREATOR : Parcelable.Creator<ParkSessionData> {
        /**
         * start comes back through readSerializable and a cast to DateTime, matching
         * writeSerializable.
         */
        override fun createFromParcel(parcel: Parcel): ParkSessionData {
            return with(parcel) {
                ParkSessionData(
                    entityId = readString()!!,
                    start = readSerializable() as DateTime,
                    duration = Duration.CREATOR.createFromParcel(this),
                    maxDuration = if (readInt() == 0) null else Duration.CREATOR.createFromParcel(this),
                    listenKey = readString()!!,
                )
            }
        }

        override fun newArray(size: Int): Array<ParkSessionData?> {
            return arrayOfNulls(size)
        }
    }
}
