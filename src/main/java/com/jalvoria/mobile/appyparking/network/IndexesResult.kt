package com.jalvoria.mobile.appyparking.network

data class IndexesResult(
    val name: String?,
    val onStreetIndexName: String?,
    val offStreetIndexName: String?
) {
    /**
     * Returns the name for display, or an empty string when name is null.
     */
    override fun toString(): String {
        return name.orEmpty()
    }
}
