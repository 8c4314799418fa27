/*
 * Declares the signed-in user's backend calls as Retrofit POST endpoints, grouped into profile,
 * settings, vehicles, parking sessions, payments, barrier integration, EV charging and trials.
 * Retrofit builds each call from its annotations: the path is resolved against the client's base
 * URL, and any @Body argument is serialized by the client's converter. The result is an RxJava
 * Single that emits one ServerResponse or an error. No request is sent until that Single is
 * subscribed, and each subscription sends it again.
 */
package com.jalvoria.mobile.appyparking.network

import com.jalvoria.mobile.appyparking.analytics.RateParkingSessionRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.BeginEvChargingSessionRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.BeginScheduledParkingSessionRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ChargeConnector
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.CurrentParkingSessionCost
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.EndParkingSessionRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.EvChargingSessionDetail
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ExtendParkingSessionRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchChargePointsByEntityIdRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchCurrentParkingSessionCostRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchEvChargingSessionDetailsByIdRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchParkingSessionByIdRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchParkingSessionsRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchParkingSessionsResponse
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.SendParkingSessionReceiptRequest
import com.jalvoria.mobile.appyparking.domain.model.payment.ChangeCardDescriptionRequest
import com.jalvoria.mobile.appyparking.domain.model.payment.DeletePaymentCardRequest
import com.jalvoria.mobile.appyparking.domain.model.payment.DigitalWalletPaymentCardRequest
import com.jalvoria.mobile.appyparking.domain.model.payment.DigitalWalletPaymentCardResponse
import com.jalvoria.mobile.appyparking.domain.model.payment.FetchOrderStatusesRequest
import com.jalvoria.mobile.appyparking.domain.model.payment.ReprocessAllTransactionsWithDebtRequest
import com.jalvoria.mobile.appyparking.domain.model.payment.SessionOrderStatus
import com.jalvoria.mobile.appyparking.domain.model.payment.SetDefaultPaymentCardRequest
import com.jalvoria.mobile.appyparking.domain.model.payment.UserWalletResponse
import com.jalvoria.mobile.appyparking.domain.model.trial.UserTrial
import com.jalvoria.mobile.appyparking.domain.model.user.ActiveSessionExpiryReminderDurationRequest
import com.jalvoria.mobile.appyparking.domain.model.user.SessionExpiryReminderDurationRequest
import com.jalvoria.mobile.appyparking.domain.model.user.UserConsentInfo
import com.jalvoria.mobile.appyparking.domain.model.user.UserProfile
import com.jalvoria.mobile.appyparking.domain.model.user.UserProfileSettings
import com.jalvoria.mobile.appyparking.domain.model.vehicle.ChangeDefaultVehicleRequest
import com.jalvoria.mobile.appyparking.domain.model.vehicle.ChangeVehicleDescriptionRequest
import com.jalvoria.mobile.appyparking.domain.model.vehicle.RegisterVehicleRequest
import com.jalvoria.mobile.appyparking.domain.model.vehicle.UnregisterVehicleRequest
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.domain.model.vehicle.VehicleIdOnlyRequest

import io.reactivex.rxjava3.core.Single

import java.util.concurrent.TimeUnit

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Methods with no parameters still issue a POST, for which Retrofit sends an empty body. No user
 * identifier is passed anywhere here, so per-user context can only come from headers that
 * interceptors add.
 */
interface JalvoRiaUserApi {

    // Profile

    @POST("parking/v1/users/fetchUserProfileById")
    fun fetchUserProfile(): Single<ServerResponse<UserProfile>>

    /**
     * This path starts with v1/security rather than parking/v1, so it resolves to a different
     * branch under the same base URL.
     */
    @POST("v1/security/resendVerificationEmail")
    fun resendVerificationEmail(): Single<ServerResponse<Unit>>
    
    /**
     * The reply is read as ServerResponse<Unit>, so callers learn only whether the request
     * succeeded, not any details of the deletion.
     */
    @POST("parking/v1/users/requestAccountDeletion")
    fun requestAccountDeletion(): Single<ServerResponse<Unit>>

    // User settings

    @POST("parking/v1/users/fetchUserSettingsById")
    fun fetchUserSettingsById(): Single<ServerResponse<UserProfileSettings>>

    /**
     * The method name differs from the server path changeSessionExpiryReminderDuration, so match
     * server logs by the path string.
     */
    @POST("parking/v1/users/changeSessionExpiryReminderDuration")
    fun changeUserSessionExpiryReminderDuration(@Body request: SessionExpiryReminderDurationRequest)
    : Single<ServerResponse<Unit>>

    /**
     * Grouped with user settings, but it posts under the parking/v1/vehicles path.
     */
    @POST("parking/v1/vehicles/changeUserDefaultVehicle")
    fun changeDefaultVehicle(
            @Body request: ChangeDefaultVehicleRequest
    ): Single<ServerResponse<Unit>>

    /**
     * The body is the UserConsentInfo model itself rather than a dedicated request type. Any
     * change to that model's fields therefore changes what this request sends.
     */
    @POST("parking/v1/users/changeUserConsents")
    fun changeUserConsents(
            @Body request: UserConsentInfo
    ): Single<ServerResponse<Unit>>

    // Vehicles

    @POST("parking/v1/vehicles/fetchVehiclesOwnedByUser")
    fun fetchVehicles(): Single<ServerResponse<List<Vehicle>>>

    @POST("parking/v1/vehicles/registerVehicleOwnership")
    fun registerVehicle(@Body request: RegisterVehicleRequest): Single<ServerResponse<Unit>>

    /**
     * The path spells unRegisterVehicleOwnership with a capital R, unlike the method name. Keep
     * the path string exactly as written when editing.
     */
    @POST("parking/v1/vehicles/unRegisterVehicleOwnership")
    fun unregisterVehicle(@Body request: UnregisterVehicleRequest): Single<ServerResponse<Unit>>

    @POST("parking/v1/vehicles/changeUserVehicleDescription")
    fun changeVehicleDescription(
            @Body request: ChangeVehicleDescriptionRequest
    ): Single<ServerResponse<Unit>>

    // Parking Sessions

    @POST("parking/v1/sessions/findParkingSessions")
    fun fetchParkingSessions(
            @Body request: FetchParkingSessionsRequest
    ): Single<ServerResponse<FetchParkingSessionsResponse>>

    /**
     * Returns a single ParkingSession, whereas fetchParkingSessions above wraps its results in
     * FetchParkingSessionsResponse.
     */
    @POST("parking/v1/sessions/fetchParkingSessionById")
    fun fetchParkingSessionById(
            @Body request: FetchParkingSessionByIdRequest
    ): Single<ServerResponse<ParkingSession>>

    /**
     * This is the only method here with a Timeout annotation, set to 15 seconds. Its reply wraps a
     * String rather than a ParkingSession.
     */
    @Timeout(TimeUnit.SECONDS, 15)
    @POST("parking/v1/sessions/beginScheduledParkingSession")
    fun beginScheduledParkingSession(
            @Body request: BeginScheduledParkingSessionRequest
    ): Single<ServerResponse<String>>

    /**
     * The reply is Unit, so callers who need the updated session must read it again, for example
     * with fetchParkingSessionById.
     */
    @POST("parking/v1/sessions/extendParkingSession")
    fun extendParkingSession(@Body request: ExtendParkingSessionRequest): Single<ServerResponse<Unit>>

    /**
     * Each subscription sends a fresh request, so showing a running cost means issuing or
     * resubscribing to this call repeatedly.
     */
    @POST("parking/v1/sessions/fetchCurrentParkingSessionCost")
    fun fetchCurrentParkingSessionCost(
            @Body request: FetchCurrentParkingSessionCostRequest
    ): Single<ServerResponse<CurrentParkingSessionCost>>

    /**
     * The method name differs from the path setParkingSessionPrePaidExpiryReminder. This call
     * posts under sessions, while the user-level reminder setting above posts under users.
     */
    @POST("parking/v1/sessions/setParkingSessionPrePaidExpiryReminder")
    fun changeActiveSessionReminderExpiryTime(
            @Body request: ActiveSessionExpiryReminderDurationRequest
    ): Single<ServerResponse<Unit>>

    /**
     * The reply is Unit, so it carries no cost or end time for the session that was ended.
     */
    @POST("parking/v1/sessions/endParkingSessionNow")
    fun endParkingSessionNow(@Body request: EndParkingSessionRequest): Single<ServerResponse<Unit>>

    /**
     * The request type comes from the analytics package, but the call posts to the sessions path
     * changeParkingSessionRating.
     */
    @POST("parking/v1/sessions/changeParkingSessionRating")
    fun rateParkingSession(
            @Body request: RateParkingSessionRequest
    ): Single<ServerResponse<Unit>>

    /**
     * Posts under the notification path rather than sessions. The reply holds only the
     * ServerResponse status, not the receipt itself.
     */
    @POST("parking/v1/notification/sendParkingSessionReceipt")
    fun sendParkingSessionReceipt(
            @Body request: SendParkingSessionReceiptRequest
    ): Single<ServerResponse<Unit>>

    // Payment cards

    @POST("parking/v1/payments/changePaymentMethodDescription")
    fun changePaymentMethodDescription(
            @Body request: ChangeCardDescriptionRequest
    ): Single<ServerResponse<Unit>>

    /**
     * Returns a List of SessionOrderStatus that may be empty, so callers should check its size
     * before indexing into it.
     */
    @POST("parking/v1/payments/fetchOrderStatuses")
    fun fetchOrderStatuses(
            @Body request: FetchOrderStatusesRequest
    ): Single<ServerResponse<List<SessionOrderStatus>>>

    /**
     * Reprocessing is requested in a single call, and the Unit reply does not say which
     * transactions were handled.
     */
    @POST("parking/v1/payments/reprocessAllTransactionsWithDebt")
    fun reprocessAllTransactionsWithDebt(
            @Body request: ReprocessAllTransactionsWithDebtRequest
    ): Single<ServerResponse<Unit>>

    /**
     * Both this call and deletePaymentCard reply with Unit, so an updated card list has to be read
     * again, for example through fetchUserWallet.
     */
    @POST("parking/v1/payments/setDefaultPaymentCard")
    fun setDefaultPaymentCard(@Body request: SetDefaultPaymentCardRequest): Single<ServerResponse<Unit>>

    @POST("parking/v1/payments/deletePaymentCard")
    fun deletePaymentCard(@Body request: DeletePaymentCardRequest): Single<ServerResponse<Unit>>

    /**
     * Unlike the other card calls, this one returns data: a DigitalWalletPaymentCardResponse
     * wrapped in ServerResponse.
     */
    @POST("parking/v1/payments/registerDigitalWalletPaymentCard")
    fun registerDigitalWalletPaymentCard(
        @Body request: DigitalWalletPaymentCardRequest
    ): Single<ServerResponse<DigitalWalletPaymentCardResponse>>

    /**
     * The method name fetchUserWallet maps to the path fetchWalletByOwnerId.
     */
    @POST("parking/v1/payments/fetchWalletByOwnerId")
    fun fetchUserWallet(): Single<ServerResponse<UserWalletResponse>>

    /**
     *  Barrier Integration
     */
    @POST("parking/v1/vehicles/optInBarrierIntegration")
    fun optInBarrierIntegration(
        @Body request: VehicleIdOnlyRequest
    ): Single<ServerResponse<Unit>>

    /**
     * Uses the same VehicleIdOnlyRequest body as optInBarrierIntegration, so only the path decides
     * whether the vehicle is opted in or out.
     */
    @POST("parking/v1/vehicles/optOutBarrierIntegration")
    fun optOutBarrierIntegration(
        @Body request: VehicleIdOnlyRequest
    ): Single<ServerResponse<Unit>>

    /**
     * EV Charging
     */
    @POST("parking/v1/evcharging/beginEvChargingSession")
    fun beginEvChargingSession(@Body request: BeginEvChargingSessionRequest): Single<ServerResponse<String>>

    /**
     * Returns a List of ChargeConnector that may be empty for the given entity.
     */
    @POST("parking/v1/evcharging/fetchChargePointsByEntityId")
    fun fetchChargePointsByEntityId(@Body request: FetchChargePointsByEntityIdRequest)
    : Single<ServerResponse<List<ChargeConnector>>>

    @POST("parking/v1/evcharging/fetchEvChargingSessionDetailsById")
    fun fetchEvChargingSessionDetailsById(@Body request: FetchEvChargingSessionDetailsByIdRequest)
    : Single<ServerResponse<EvChargingSessionDetail>>

    /**
     * User Trial
     */
    @POST("parking/v1/users/fetchUserTrialById")
    fun fetchUserTrialById(@Body body: Any = Any()): Single<ServerResponse<UserTrial>>

    /**
     * Same path as fetchUserTrialById, but the caller supplies the Authorization value and the
     * body defaults to a bare Any. If the client also runs AuthInterceptor for a non-anonymous
     * session id, its header() call overwrites this value. With anonymous_user, the value passed
     * here is kept.
     */
    @POST("parking/v1/users/fetchUserTrialById")
    fun fetchUserTrialByIdWithToken(@Header("Authorization") token: String, @Body body: Any = Any()): Single<ServerResponse<UserTrial>>

    /**
     * Declares no body at all, unlike both trial fetches, which pass a bare Any. Retrofit
     * therefore sends an empty body for this POST.
     */
    @POST("parking/v1/users/startUserTrial")
    fun startUserTrial(): Single<ServerResponse<Unit>>


}
