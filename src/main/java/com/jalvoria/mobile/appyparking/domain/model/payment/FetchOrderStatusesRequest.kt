/*
 * Pairs a client service name with the references whose order statuses to fetch.
 */
package com.jalvoria.mobile.appyparking.domain.model.payment

data class FetchOrderStatusesRequest(
    val clientServiceName: String,
    val clientServiceReferences: List<String>
)
