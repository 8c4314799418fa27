/*
 * Pairs each map view with a numeric id and the kind of content it shows, and resolves an id back
 * to a view. The two list views share id 2, so resolving also needs premium access to tell them
 * apart.
 */
package com.jalvoria.mobile.appyparking.ui.main

enum class MapViewType(val id: Int, val contentType: MapContentType) {
    ZONE_VIEW(0, MapContentType.ZONE_CONTENT), BAY_VIEW(1, MapContentType.BAY_CONTENT), LIST_VIEW(
            2,
            MapContentType.BAY_CONTENT
    ),
    RESTRICTED_LIST_VIEW(2, MapContentType.RESTRICTED_CONTENT), PARKING_SESSION(
            -1,
            MapContentType.BAY_CONTENT
    ),
    ACTIVE_PARKING_SESSION(
            -2,
            MapContentType.BAY_CONTENT
    );

    val isZoneContent: Boolean
        get() = contentType == MapContentType.ZONE_CONTENT

    val isBayContent: Boolean
        get() = contentType == MapContentType.BAY_CONTENT

    companion object {
        /**
         * With premium access both list views match id 2, and find returns LIST_VIEW because it is
         * declared first.
         */
        fun findById(id: Int, hasPremiumAccess: Boolean) =
                values().find {
                    // The list view id is shared: without premium access only the
                    // restricted list view matches it
                    return@find it.id == id && ((id != LIST_VIEW.id) || hasPremiumAccess || it.contentType == MapContentType.RESTRICTED_CONTENT)
                }
                        ?: throw IllegalArgumentException("Unknown MainDataType id $id")
    }
}
