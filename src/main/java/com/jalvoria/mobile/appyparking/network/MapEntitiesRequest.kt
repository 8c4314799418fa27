/*
 * Wraps a list of string ids in one data class, compared by content.
 */
package com.jalvoria.mobile.appyparking.network

data class MapEntitiesRequest(val ids: List<String>)
