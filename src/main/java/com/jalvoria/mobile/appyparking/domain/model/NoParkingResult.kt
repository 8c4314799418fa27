/*
 * Parcelable holder for a nullable reason code explaining why parking is refused.
 */
package com.jalvoria.mobile.appyparking.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NoParkingResult (val reasonType: Int?) : Parcelable
