/*
 * Turns the button presses and dismissals of StandardDialogFragment into app actions, choosing the
 * action by the DialogType the dialog reports. Each of the four callbacks is a `when` over that
 * type. A branch may log a CTA analytics event, save the "don't show again" tick through
 * MainViewModel, and hand off to MainActivity or to one of the three nested callback interfaces.
 * Payloads arrive in the Bundle: the payment Intent under "payment_provider_intent" with
 * "location_code", and the bay to navigate to under "data". Dialog types that are not listed fall
 * to an empty branch and are ignored.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.util.PaymentUtils
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity
import com.braze.ui.inappmessage.BrazeInAppMessageManager

/**
 * Keeps no state of its own; every effect goes through the activity, view model, analytics service
 * and callbacks passed in here.
 */
class MainActivityStandardDialogCallbacks(
    private val mainActivity: MainActivity,
    private val mainViewModel: MainViewModel,
    private val analyticsService: AnalyticsService,
    private val navigationCallback: NavigationCallback,
    private val searchFlowCallback: SearchFlowCallBack,
    private val appActionsCallback: AppActionsCallback
) : StandardDialogFragment.Callbacks {

    /**
     * Close reports no dontShowAgain flag, so no branch here saves the preference, and the data
     * bundle is unused. Only the reset-to-now modal changes app state, through a cancel handler
     * that is separate from the "don't reset" handler used by the secondary button and by
     * cancellation.
     */
    override fun onStandardDialogCloseClicked(dialogType: DialogType, data: Bundle) {
        when (dialogType) {
            DialogType.TIME_TRAVEL_MODAL_RESET_TO_NOW ->
                searchFlowCallback.handleTimeTravelDialogCancelled()

            // The Close button names take no dontShowAgain argument, unlike the Yes/No/ViewAnyway
            // names used by the other callbacks.
            DialogType.OPEN_PAYMENT_PROVIDER ->
                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        AnalyticsButtonNames.Close(),
                        AnalyticsScreenNames.modalOpenPaymentProvider
                    )
                )

            DialogType.OPEN_OVER_MAX_WALKING_DISTANCE ->
                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        AnalyticsButtonNames.Close(),
                        AnalyticsScreenNames.modalOverMaxWalkingDistance
                    )
                )

            DialogType.NAVIGATE_TO_SELECTED_BAY_MODAL ->
                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        AnalyticsButtonNames.Close(),
                        AnalyticsScreenNames.modalNavigateToBay
                    )
                )

            else -> { /* no-op */ }
        }
    }

    /**
     * The dontShowAgain argument carries the checkbox state. Most branches save it with
     * setDontShowAgainModal before they act. TIME_WINDOW_UPDATED and NEED_TO_PAY_INFO_MODAL ignore
     * it.
     */
    override fun onStandardDialogPrimaryClicked(
        dialogType: DialogType,
        dontShowAgain: Boolean,
        data: Bundle
    ) {
        when (dialogType) {
            // Logs ReadyForCampaigns and registers the activity with Braze's in-app message
            // manager. The cancel path does both as well but skips analyticsSkipProductTourModal,
            // and the secondary button does neither.
            DialogType.SKIP_PRODUCT_TOUR -> {
                analyticsService.addAction(AnalyticsEvent.ReadyForCampaigns)
                mainViewModel.analyticsSkipProductTourModal(true)
                BrazeInAppMessageManager.getInstance().registerInAppMessageManager(mainActivity)
            }

            DialogType.TIME_WINDOW_UPDATED -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.OK, AnalyticsScreenNames.modalTimeExpired)
            )

            DialogType.TIME_TRAVEL_MODAL -> {
                if (dontShowAgain) {
                    mainViewModel.setDontShowAgainModal(dialogType)
                }
                // After the time travel modal is accepted, control passes to the activity's
                // location-access check for navigating to parking; the true argument is passed
                // through unchanged.
                mainActivity.ensureLocationAccessForNavigateToParking(true)
            }

            DialogType.TIME_TRAVEL_MODAL_RESET_TO_NOW -> {
                // The search flow is reset before location access is requested. Here the
                // don't-show-again choice is saved last, while the other branches save it first.
                searchFlowCallback.handleTimeTravelDialogReset()
                mainActivity.ensureLocationAccessForCurrentLocationSearchFlow()

                if (dontShowAgain) {
                    mainViewModel.setDontShowAgainModal(DialogType.TIME_TRAVEL_MODAL_RESET_TO_NOW)
                }
            }

            DialogType.OPEN_PAYMENT_PROVIDER -> {
                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        AnalyticsButtonNames.Yes(dontShowAgain),
                        AnalyticsScreenNames.modalOpenPaymentProvider
                    )
                )

                if (dontShowAgain) {
                    mainViewModel.setDontShowAgainModal(DialogType.OPEN_PAYMENT_PROVIDER)
                }

                // The typed getParcelable(key, Class) exists only from API 33 (TIRAMISU), so older
                // devices use the deprecated untyped call with a safe cast. Either path gives null
                // when the key is missing or holds another type.
                val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data.getParcelable("payment_provider_intent", Intent::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    data.getParcelable<Parcelable>("payment_provider_intent") as? Intent
                }

                // runPaymentIntent is a MainActivity extension declared in PaymentUtils, brought
                // into scope by `with`. getString returns null when "location_code" is absent.
                with(PaymentUtils) { mainActivity.runPaymentIntent(intent, data.getString("location_code")) }

            }

            DialogType.OPEN_OVER_MAX_WALKING_DISTANCE -> {
                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        AnalyticsButtonNames.ViewAnyway(dontShowAgain),
                        AnalyticsScreenNames.modalOverMaxWalkingDistance
                    )
                )

                if (dontShowAgain) {
                    mainViewModel.setDontShowAgainModal(DialogType.OPEN_OVER_MAX_WALKING_DISTANCE)
                }
            }

            DialogType.NAVIGATE_TO_PARKING_MODAL -> {
                if (dontShowAgain) {
                    mainViewModel.setDontShowAgainModal(dialogType)
                }

                // Navigation starts before the Yes event is logged.
                navigationCallback.navigateToParking()

                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        AnalyticsButtonNames.Yes(dontShowAgain),
                        AnalyticsScreenNames.modalNavigation
                    )
                )
            }

            DialogType.NAVIGATE_TO_SELECTED_BAY_MODAL -> {
                if (dontShowAgain) {
                    mainViewModel.setDontShowAgainModal(dialogType)
                }

                // Reads the NavParkingEntity from "data", using the same API 33 split as the
                // payment intent above.
                val parkingEntity = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data.getParcelable("data", NavParkingEntity::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    data.getParcelable<Parcelable>("data") as? NavParkingEntity
                }

                // When the entity is missing or of another type, nothing navigates and no Yes
                // event is logged. The don't-show-again choice has already been saved above,
                // though.
                parkingEntity?.also {
                    navigationCallback.navigateToParkingEntity(it)

                    analyticsService.addAction(
                        AnalyticsEvent.CTA(
                            AnalyticsButtonNames.Yes(dontShowAgain),
                            AnalyticsScreenNames.modalNavigateToBay
                        )
                    )

                }
            }

            // Opens preferences through AppActionsCallback. It logs nothing and does not save
            // dontShowAgain.
            DialogType.NEED_TO_PAY_INFO_MODAL ->
                appActionsCallback.openPreferencesScreen()

            else -> { /* no-op */ }
        }
    }

    /**
     * The secondary button mostly mirrors the primary one by logging No/Cancel and saving the
     * tick. Only the walking-distance modal, which opens preferences, and the reset-to-now modal,
     * which keeps the current search, do anything further.
     */
    override fun onStandardDialogSecondaryClicked(
        dialogType: DialogType,
        dontShowAgain: Boolean,
        data: Bundle
    ) {
        when (dialogType) {
            DialogType.SKIP_PRODUCT_TOUR ->
                mainViewModel.analyticsSkipProductTourModal(false)

            DialogType.TIME_WINDOW_UPDATED ->
                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        AnalyticsButtonNames.Cancel,
                        AnalyticsScreenNames.modalTimeExpired
                    )
                )

            DialogType.TIME_TRAVEL_MODAL -> {
                if (dontShowAgain) {
                    mainViewModel.setDontShowAgainModal(dialogType)
                }
            }

            DialogType.TIME_TRAVEL_MODAL_RESET_TO_NOW -> {
                if (dontShowAgain) {
                    mainViewModel.setDontShowAgainModal(dialogType)
                }

                // Saves the preference first, then tells the search flow not to reset;
                // onStandardDialogCancelled makes the same call for this modal.
                searchFlowCallback.handleTimeTravelDialogDontReset()
            }

            DialogType.OPEN_PAYMENT_PROVIDER -> {
                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        AnalyticsButtonNames.No(dontShowAgain),
                        AnalyticsScreenNames.modalOpenPaymentProvider
                    )
                )

                if (dontShowAgain) {
                    mainViewModel.setDontShowAgainModal(dialogType)
                }
            }

            DialogType.OPEN_OVER_MAX_WALKING_DISTANCE -> {
                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        AnalyticsButtonNames.OpenPreferences(dontShowAgain),
                        AnalyticsScreenNames.modalOverMaxWalkingDistance
                    )
                )

                if (dontShowAgain) {
                    mainViewModel.setDontShowAgainModal(DialogType.OPEN_OVER_MAX_WALKING_DISTANCE)
                }

                // Opens preferences on the activity directly, not through AppActionsCallback as
                // the NEED_TO_PAY_INFO_MODAL primary branch does.
                mainActivity.openPreferencesActivity()
            }

            DialogType.NAVIGATE_TO_PARKING_MODAL -> {
                if (dontShowAgain) {
                    mainViewModel.setDontShowAgainModal(dialogType)
                }

                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        AnalyticsButtonNames.No(dontShowAgain),
                        AnalyticsScreenNames.modalNavigation
                    )
                )
            }

            DialogType.NAVIGATE_TO_SELECTED_BAY_MODAL -> {
                if (dontShowAgain) {
                    mainViewModel.setDontShowAgainModal(dialogType)
                }

                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        AnalyticsButtonNames.No(dontShowAgain),
                        AnalyticsScreenNames.modalNavigateToBay
                    )
                )
            }

            else -> { /* no-op */ }
        }
    }

    /**
     * Cancellation carries no dontShowAgain flag, so nothing is saved here. For the product tour,
     * campaigns are readied just as on the primary button, but no answer is recorded for the skip
     * modal.
     */
    override fun onStandardDialogCancelled(dialogType: DialogType, data: Bundle) {
        when (dialogType) {
            DialogType.SKIP_PRODUCT_TOUR -> {
                analyticsService.addAction(AnalyticsEvent.ReadyForCampaigns)
                BrazeInAppMessageManager.getInstance().registerInAppMessageManager(mainActivity)
            }

            DialogType.TIME_TRAVEL_MODAL_RESET_TO_NOW ->
                searchFlowCallback.handleTimeTravelDialogDontReset()

            else -> { /* no-op */ }
        }
    }

    /**
     * navigateToParking takes no target, while navigateToParkingEntity receives the bay decoded
     * from the dialog bundle.
     */
    interface NavigationCallback {
        fun navigateToParking()
        fun navigateToParkingEntity(entity: NavParkingEntity)
    }

    /**
     * One handler for each outcome of the reset-to-now modal: closed, reset, or kept as is.
     */
    interface SearchFlowCallBack {
        fun handleTimeTravelDialogCancelled()
        fun handleTimeTravelDialogReset()
        fun handleTimeTravelDialogDontReset()
    }

    interface AppActionsCallback {
        fun openPreferencesScreen()
    }
}
