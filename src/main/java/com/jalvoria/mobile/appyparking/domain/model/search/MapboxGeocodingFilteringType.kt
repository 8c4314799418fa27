/*
 * Enumerates geocoding place types; each constant carries the lowercase string id used outside the
 * enum.
 */
package com.jalvoria.mobile.appyparking.domain.model.search

enum class MapboxGeocodingFilteringType(
    val id: String
) {
    COUNTRY("country"),
    REGION("region"),
    POSTCODE("postcode"),
    DISTRICT("district"),
    PLACE("place"),
    LOCALITY("locality"),
    NEIGHBORHOOD("neighborhood"),
    ADDRESS("address"),
    POI("poi"),
    CITY("city"),
    STREET("street"),
    CATEGORY("category")
}
