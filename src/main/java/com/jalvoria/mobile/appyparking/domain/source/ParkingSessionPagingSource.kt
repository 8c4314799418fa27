/*
 * Loads parking history pages for Paging 3 with RxJava. Each load fetches a page of sessions by
 * continuation token, then one batch of order statuses for those session ids, then joins every
 * session with its locally stored vehicle and payment method into a CompositeParkingSession. The
 * response's continuation token becomes the next key, and no previous key is ever given. Anything
 * thrown along the chain is returned as LoadResult.Error instead of failing the Single.
 */
package com.jalvoria.mobile.appyparking.domain.source

import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource

import com.jalvoria.mobile.appyparking.core.util.ensureNoFailure
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchParkingSessionsResponse
import com.jalvoria.mobile.appyparking.domain.model.payment.SessionOrderStatus
import com.jalvoria.mobile.appyparking.domain.repository.ParkingSessionRepository
import com.jalvoria.mobile.appyparking.domain.repository.PaymentRepository
import com.jalvoria.mobile.appyparking.domain.repository.VehicleRepository
import com.jalvoria.mobile.appyparking.local.mapper.toPaymentMethod
import com.jalvoria.mobile.appyparking.local.mapper.toVehicle
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.CompositeParkingSession
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list.ParkingSessionUtils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import timber.log.Timber

class ParkingSessionPagingSource(
    private val parkingSessionRepository: ParkingSessionRepository,
    private val vehicleRepository: VehicleRepository,
    private val paymentRepository: PaymentRepository,
) : RxPagingSource<String, CompositeParkingSession>() {
    /**
     * params.key is passed to the repository unchanged, including the null key that Paging
     * supplies on an initial load.
     */
    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, CompositeParkingSession>> {
        Timber.v("loadSingle: key - ${params.key}")
        return parkingSessionRepository.fetchParkingSessions(params.key)
            .subscribeOn(Schedulers.io())
            .map { it.ensureNoFailure() }
            .flatMap { sessionResponse -> fetchOrderStatuses(sessionResponse) }
            .flatMap { (sessionResponse, orderStatusResponse) ->
                buildCompositeParkingSession(sessionResponse, orderStatusResponse)
                    .mapToLoadResult(sessionResponse.continuationToken)
            }
            .onErrorReturn { LoadResult.Error(it) }
    }

    private fun fetchOrderStatuses(
        sessionResponse: FetchParkingSessionsResponse,
    ): Single<Pair<FetchParkingSessionsResponse, List<SessionOrderStatus>>> {
        // Session ids are collected in item order for a single batch call. The original response
        // is paired with the statuses so the next step still has its items and continuation token.
        return sessionResponse.items.map { it.parkingSessionId }
            .let { paymentRepository.fetchOrderStatuses(it) }
            .map { sessionResponse to it.ensureNoFailure() }
    }

    /**
     * Both local lookups are materialized, so a lookup that is empty or fails gives a Notification
     * with a null value. That session then gets a null vehicle or payment method rather than
     * failing the whole page.
     */
    private fun buildCompositeParkingSession(
        sessionResponse: FetchParkingSessionsResponse,
        orderStatusResponse: List<SessionOrderStatus>,
    ): Single<List<CompositeParkingSession>> = Observable.fromIterable(sessionResponse.items)
        .flatMapSingle { session ->
            Single.zip(
                vehicleRepository.fetchVehicleWithIdFromLocal(session.vehicleRegistrationMark).materialize(),
                paymentRepository.fetchPaymentMethodWithIdFromLocal(session.paymentMethodId).materialize(),
            ) { vehicle, paymentMethod -> vehicle to paymentMethod }
                .map { (vehicle, paymentMethod) ->
                    val orderStatus = orderStatusResponse.find {
                        // Statuses are matched on clientServiceReference. A session with no
                        // matching status gets ParkingSessionUtils' default for its id.
                        it.clientServiceReference == session.parkingSessionId
                    } ?: ParkingSessionUtils.getDefaultOrderStatus(session.parkingSessionId)

                    CompositeParkingSession(
                        session,
                        orderStatus,
                        vehicle.value?.toVehicle(),
                        paymentMethod.value?.toPaymentMethod(),
                    )
                }
        }
        .toList()

    private fun Single<List<CompositeParkingSession>>.mapToLoadResult(continuationToken: String?) = this
        .map<LoadResult<String, CompositeParkingSession>> {
            // Paging only moves forward. A null continuation token ends paging after this page.
            LoadResult.Page(
                data = it,
                prevKey = null,
                nextKey = continuationToken,
            )
        }

    /**
     * With no anchor position this returns null, so the refresh starts from the first page.
     * Otherwise it returns the nextKey of the page closest to the anchor.
     */
    override fun getRefreshKey(state: PagingState<String, CompositeParkingSession>): String? = state.anchorPosition?.let {
        val page: LoadResult.Page<String, CompositeParkingSession>? = state.closestPageToPosition(it)
        page?.nextKey
    }.also {
        Timber.v("getRefreshKey: key - $it")
    }
}
