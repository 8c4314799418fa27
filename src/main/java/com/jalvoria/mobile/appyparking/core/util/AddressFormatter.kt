package com.jalvoria.mobile.appyparking.core.util

import com.jalvoria.mobile.appyparking.domain.model.Address

object AddressFormatter {

    /**
     * Formats an [Address] object into a displayable string.
     * The format is typically:
     * ```
     * Street (if available on its own line or first)
     * City, Postcode (if available)
     * ```
     * Each part is included only if it's not null or blank.
     * City and postcode are joined by ", ", lines are joined by a newline.
     * Returns null if the address is null.
     */
    fun format(address: Address?): String? {
        if (address == null) return null

        // A blank street becomes "" here. It is removed by the filter below, not by listOfNotNull.
        val streetLine = address.street?.trim()

        val cityPostcodeLine = listOfNotNull(address.city?.trim(), address.postcode?.trim())
            .filter { it.isNotEmpty() }
            .joinToString(", ")

        // cityPostcodeLine is never null. An address with every part blank returns "" rather than
        // null. For example, " 1 High St ", "London" and a blank postcode give "1 High
        // St\nLondon".
        return listOfNotNull(streetLine, cityPostcodeLine)
            .filter { it.isNotEmpty() }
            .joinToString("\n")
    }

    /**
     * Formats an [Address] object into a single line string.
     * The format is typically:
     * ```
     * Street, City, Postcode (if available)
     * ```
     * Each part is included only if it's not null or blank.
     * Parts are joined by ", ".
     * Returns null if the address is null.
     */
    fun formatSingleLine(address: Address?): String? {
        if (address == null) return null

        return listOfNotNull(address.street?.trim(), address.city?.trim(), address.postcode?.trim())
            .filter { it.isNotEmpty() }
            .joinToString(", ")
    }

    /**
     * Unlike the other formats, a blank street comes back as "" instead of being dropped.
     */
    fun formatStreet(address: Address?): String? {
        if (address == null) return null
        return address.street?.trim()
    }
}
