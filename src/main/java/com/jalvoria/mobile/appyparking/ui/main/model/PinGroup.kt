/*
 * Lists the map pin groups, each with a name string, an order number, clustering settings and a
 * parkable flag, all exposed through the Group interface. Arguments left out fall back to no
 * clustering, a cluster radius of 35 and not parkable, so most entries state only what differs
 * from those defaults. Several groups share the same order number.
 */
package com.jalvoria.mobile.appyparking.ui.main.model

import com.jalvoria.mobile.appyparking.core.util.map.Group

/**
 * An enum that represent the different PinGroup names, with their order, clustering settings and whether they are
 * parkable.
 */
enum class PinGroup(
    override val groupName: String,
    override val order: Int,
    override val shouldCluster: Boolean = false,
    override val clusterRadius: Long = 35,
    override val parkable: Boolean = false
) : Group {
    /**
     * Order 0 is shared by NO_PARKING, NO_STOPPING and FREEMIUM_RESTRICTED_PARKING, which are the
     * only groups that are not parkable and the only ones with a radius of 70.
     */
    NO_PARKING("no_parking", 0, shouldCluster = true, clusterRadius = 70),
    NO_STOPPING("no_stopping", 0, shouldCluster = true, clusterRadius = 70),
    FREE_PARK_LATER_NO_PARKING("free_park_later_no_parking", 1, shouldCluster = true, parkable = true),
    PAID_PARK_LATER_NO_PARKING("paid_park_later_no_parking", 2, shouldCluster = true, parkable = true),
    TRUNCATED_PAID_PARKING("truncated_paid_parking", 3, shouldCluster = true, parkable = true),
    TRUNCATED_FREE_PARKING("truncated_free_parking", 4, shouldCluster = true, parkable = true),
    PAID_PARKING("paid_parking", 5, shouldCluster = true, parkable = true),
    /**
     * The four order-6 car parking groups are the only parkable groups that do not cluster, and
     * they keep the default radius of 35.
     */
    FREE_CAR_PARKING("free_car_parking", 6, parkable = true),
    PAID_CAR_PARKING("paid_car_parking", 6, parkable = true),
    DISABLED_CAR_PARKING("disabled_car_parking", 6, parkable = true),
    LEGACY_CAR_PARKING("legacy_car_parking", 6, parkable = true),
    LOADING_PARKING("loading_parking", 7, shouldCluster = true, parkable = true),
    ELECTRIC_FREE_PARKING("electric_free_parking", 7, shouldCluster = true, parkable = true),
    ELECTRIC_PAID_PARKING("electric_paid_parking", 7, shouldCluster = true, parkable = true),
    FREE_PARKING("free_parking", 8, shouldCluster = true, parkable = true),
    DISABLED_PARKING("disabled_parking", 9, shouldCluster = true, parkable = true),
    FREEMIUM_RESTRICTED_PARKING("freemium_restricted_parking", 0, shouldCluster = true, clusterRadius = 70),
    /**
     * ACTIVE_SESSION and SELECTED have the two highest orders, and neither one clusters.
     */
    ACTIVE_SESSION("active_session", 11, parkable = true),
    SELECTED("selected", 12, parkable = true)
}
