/*
 * Remote configuration whose four fields are all nullable, so readers must handle each being
 * absent.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class BrazeRemoteConfig(
    val sizeLastAuthoritiesToTrack: Int?,
    val sizeFavouriteAuthoritiesToTrack: Int?,
    val config: List<EventConfig>?,
    val attributes: List<String>?
)
