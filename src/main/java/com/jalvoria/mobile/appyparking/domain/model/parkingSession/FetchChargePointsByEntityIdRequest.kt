/*
 * Wraps a single non-null entity id in a request object.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

class FetchChargePointsByEntityIdRequest(
    val entityId: String
)
