package com.jalvoria.mobile.appyparking.local.entities

/**
 * A country the holiday data was synced for (table countries: id is the primary key).
 * Not a data class, so equals and hashCode use identity, not field values.
 */
class CountryEntity(
    val id: String,
    val name: String
)
