package com.jalvoria.mobile.appyparking.core.util.map

/**
 * This is map entity group.
 */
interface Group {
    val order: Int
    val shouldCluster: Boolean
    /**
     * Long, matching the clusterRadius type that BatchedPinManager takes.
     */
    val clusterRadius: Long
    val parkable: Boolean
    val groupName: String
}
