/*
 * A nullable postal address that can be sorted, printed in two lengths and passed through an
 * Android Parcel.
 */
package com.jalvoria.mobile.appyparking.domain.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.comparisons.compareValuesBy

data class Address(
    val street: String?,
    val city: String?,
    val postcode: String?,
    val country: String?
) : Parcelable, Comparable<Address> {

    /**
     * compareValuesBy checks country, then postcode, city and street, stopping at the first
     * difference; a null field sorts before any non-null one.
     */
    override fun compareTo(other: Address): Int {
        return compareValuesBy(this, other, Address::country, Address::postcode, Address::city, Address::street)
    }

    /**
     * Joins the non-null street, city and country with ", " and leaves out postcode; ("1 High St",
     * null, "AB1", "UK") gives "1 High St, UK", and all nulls give "".
     */
    fun toFullAddress(): String {
        val addressBits = ArrayList<String>()
        if (street != null) {
            addressBits.add(street!!)
        }
        if (city != null) {
            addressBits.add(city!!)
        }

        if (country != null) {
            addressBits.add(country!!)
        }

        return addressBits.joinToString(", ")
    }

    /**
     * Keeps only street and city, so the same address gives "1 High St".
     */
    fun toSmallAddress(): String {
        val addressBits = ArrayList<String>()
        if (street != null) {
            addressBits.add(street!!)
        }
        if (city != null) {
            addressBits.add(city!!)
        }

        return addressBits.joinToString(", ")
    }

    /**
     * Must write the fields in the same order that createFromParcel reads them back, or the values
     * land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(street)
        parcel.writeString(city)
        parcel.writeString(postcode)
        parcel.writeString(country)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            return Address(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }

}
