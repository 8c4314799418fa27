/*
 * Lists the three kinds of content a map view can show.
 */
package com.jalvoria.mobile.appyparking.ui.main

enum class MapContentType {
    ZONE_CONTENT, BAY_CONTENT, RESTRICTED_CONTENT
}
