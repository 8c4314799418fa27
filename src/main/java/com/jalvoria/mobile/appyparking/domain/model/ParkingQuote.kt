/*
 * Holds a priced parking quote and flattens it into an Android Parcel and back. writeToParcel and
 * createFromParcel must handle the same fields in the same order. Nullable numbers and the id list
 * are preceded by a 1/0 presence int. Dates go through Java serialization, and the operator
 * context is embedded through its own parcel code.
 */
package com.jalvoria.mobile.appyparking.domain.model

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

data class ParkingQuote(val cost: Float,
                             val currency: String,
                             val minCost: Float?,
                             val canExtendUntil: DateTime,
                             val pricedUntil: DateTime,
                             val noReturnUntil: DateTime?,
                             val isFreeParking: Boolean,
                             val paymentMethodIds: List<Int>?,
                             val permittedContext: VehicleOperatorContext,
                             val rulesApplyUntil: DateTime,
                             val freeUntil: DateTime?,
                             val becomesFreeAt: DateTime?) : Parcelable {
  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeFloat(cost)
      writeString(currency)
      // The presence marker comes first so the reader knows whether a float follows; minCost 2.5
      // writes 1 then 2.5, while null writes only 0.
      if (minCost != null) {
        writeInt(1)
        writeFloat(minCost)
      } else {
        writeInt(0)
      }
      writeSerializable(canExtendUntil)
      writeSerializable(pricedUntil)
      // This nullable date is passed straight to writeSerializable, and the reader casts it back
      // to DateTime?.
      writeSerializable(noReturnUntil)
      writeInt(if (isFreeParking) 1 else 0)
      // The layout is a 1/0 marker, then the count, then each id; ids [3, 7] write 1, 2, 3, 7.
      if (paymentMethodIds == null) {
        writeInt(0)
      } else {
        writeInt(1)
        val paymentMethodIdsSize = paymentMethodIds.size
        writeInt(paymentMethodIdsSize)
        repeat(paymentMethodIdsSize) {
          writeInt(paymentMethodIds[it])
        }
      }
      // The nested context is written inline here, so reading must call its creator at exactly
      // this position.
      permittedContext.writeToParcel(parcel, flags)
      writeSerializable(rulesApplyUntil)
      writeSerializable(freeUntil)
      writeSerializable(becomesFreeAt)
    }
  }

  companion object CREATOR : Parcelable.Creator<ParkingQuote> {
    override fun createFromParcel(parcel: Parcel): ParkingQuote= with(parcel) {
      val cost = readFloat()
      // Currency was written as a non-null string, so a null here makes the !! throw.
      val currency = readString()!!
      val minCost = if (readInt() == 0) {
        null
      } else {
        readFloat()
      }
      val canExtendUntil = parcel.readSerializable() as DateTime
      val pricedUntil = parcel.readSerializable() as DateTime
      val noReturnUntil = parcel.readSerializable() as DateTime?
      val isFreeParking = readInt() != 0
      val paymentMethodIds = if (parcel.readInt() == 0) {
        null
      } else {
        val paymentMethodsIdsSize = readInt()
        val paymentMethodsIds = ArrayList<Int>(paymentMethodsIdsSize)
        repeat(paymentMethodsIdsSize) {
          paymentMethodsIds.add(parcel.readInt())
        }
        paymentMethodsIds
      }
      // Reads the embedded context from the current position, right after the id list, matching
      // where the writer placed it.
      val operatorContext = VehicleOperatorContext.CREATOR.createFromParcel(parcel)!!
      val rulesApplyUntil = parcel.readSerializable() as DateTime
      val freeUntil = parcel.readSerializable() as DateTime?
      val becomesFreeAt = parcel.readSerializable() as DateTime?

      ParkingQuote(cost, currency, minCost, canExtendUntil, pricedUntil, noReturnUntil,
          isFreeParking, paymentMethodIds, operatorContext, rulesApplyUntil, freeUntil, becomesFreeAt)
    }

    override fun newArray(size: Int): Array<ParkingQuote?> = arrayOfNulls(size)
  }
}
