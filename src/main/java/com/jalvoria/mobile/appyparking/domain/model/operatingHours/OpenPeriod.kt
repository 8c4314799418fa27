/*
 * Describes one dated open window with a start, an end and a pricing status, and makes it
 * Parcelable. The date and times are written as Serializable objects and the status as its enum
 * name, then read back in the same order.
 */
package com.jalvoria.mobile.appyparking.domain.model.operatingHours

import android.os.Parcel
import android.os.Parcelable
import com.jalvoria.mobile.appyparking.core.util.LocalTimeFormatter
import com.google.gson.annotations.SerializedName
import org.joda.time.LocalDate
import org.joda.time.LocalTime

data class OpenPeriod(
    val date: LocalDate,
    val start: LocalTime,
    val end: LocalTime,
    val status: Status,
) : Parcelable {

    fun endTime(): LocalTime = LocalTimeFormatter.checkIfMidnight(end)

    /**
     * Both FREE and MIXED count as free, so only PAID gives false.
     */
    val isFree: Boolean
        get() = status == Status.FREE || status == Status.MIXED

    enum class Status {
        /**
         * Gson maps the JSON values "1", "2" and "3" to these constants, so these strings must
         * stay as they are.
         */
        @SerializedName("1")
        FREE,

        @SerializedName("2")
        PAID,

        @SerializedName("3")
        MIXED;

        /**
         * MIXED matches any compared status, while FREE and PAID match only themselves, e.g.
         * PAID.isApplicableStatus(MIXED) is false.
         */
        fun isApplicableStatus(comparedStatus: Status) = when (this) {
            Status.MIXED -> true
            else -> this == comparedStatus
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(date)
        parcel.writeSerializable(start)
        parcel.writeSerializable(end)
        parcel.writeString(status.name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<OpenPeriod> {
        override fun createFromParcel(parcel: Parcel): OpenPeriod {
            return OpenPeriod(
                parcel.readSerializable() as LocalDate,
                parcel.readSerializable() as LocalTime,
                parcel.readSerializable() as LocalTime,
                status = Status.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<OpenPeriod?> {
            return arrayOfNulls(size)
        }
    }
}
