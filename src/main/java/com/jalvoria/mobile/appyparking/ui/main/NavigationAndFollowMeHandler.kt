/*
 * Drives the start smart parking button on the main screen and reports which app a user picked
 * when leaving for navigation. updateButtonWithButtonStatus merges subscription status, the view
 * model's button status and the active session icon state into one NavigationButtonStatus. Each
 * config method then rewrites the same button's click listener, text, background and text colour.
 * The broadcast receiver, its intent filter and getIntentSender share one action string, so a
 * broadcast fired through that PendingIntent reaches the receiver. The receiver then sends an
 * analytics CTA whose screen depends on the view model's latest driving type.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.widget.Button

import androidx.core.content.ContextCompat

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.billing.HideBehindPaywallUtil
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.followme.FollowMeHandler
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionContext
import com.jalvoria.mobile.appyparking.ui.main.model.ActiveParkingSessionIconState
import com.jalvoria.mobile.appyparking.ui.navigation.NavigationActivity
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import timber.log.Timber

/**
 * Component which contains only navigation and follow me related methods and variables.
 * Basically this component does both, manipulates UI and also handles and reacts to user events.
 */
class NavigationAndFollowMeHandler(
    private val mainActivity: MainActivity,
    internal val mainViewModel: MainViewModel,
    private val startSmartParkingModeButton: Button,
    private val tooltipReminderHelper: TooltipReminderHelper,
    private val analyticsService: AnalyticsService,
    val followMeHandler: FollowMeHandler,
    val smartParkingModePresentationHelper: SmartParkingModePresentationHelper
) {

    /**
     * BehaviorSubject replays its latest value to new subscribers, so combineLatest gets a
     * subscription value at once instead of waiting for a later push.
     */
    private val subscriptionStatusRelay = BehaviorSubject.create<SubscriptionStatus>()

    /**
     * Pushes the new status into the relay first, because combineLatest emits only after every
     * source has emitted at least once.
     */
    fun updateButtonWithButtonStatus(subscriptionStatus: SubscriptionStatus) {
        subscriptionStatusRelay.onNext(subscriptionStatus)
        // The result is chosen by priority: an active session wins over a paywall block, and a
        // paywall block wins over the view model's own status. For example, icon state Red
        // together with a blocked plan still gives ACTIVE_SESSION.
        val buttonStatusDisposable =
            Observable.combineLatest(
                subscriptionStatusRelay,
                mainViewModel.buttonStatusSubject,
                mainViewModel.activeParkingSessionIconStateSubject,
                { _, navigationButtonStatus, activeParkingSessionIconState ->
                    when {
                        activeParkingSessionIconState != ActiveParkingSessionIconState.None -> NavigationButtonStatus.ACTIVE_SESSION
                        HideBehindPaywallUtil.navigationBlockedBySubscription(
                            subscriptionStatus,
                            paywallFeatureConfig = mainViewModel.paywallFeatureConfig

                        ) -> NavigationButtonStatus.BLOCKED

                        else -> navigationButtonStatus
                    }
                },
            )
                .subscribe {
                    // Each branch replaces the button's previous click listener and look, so the
                    // button always reflects the last emitted status.
                    when (it) {
                        NavigationButtonStatus.FOLLOW_ME -> configFollowMeButton()
                        NavigationButtonStatus.NAVIGATION -> configNavigationButton()
                        NavigationButtonStatus.BLOCKED -> configBlockedButton()
                        NavigationButtonStatus.ACTIVE_SESSION -> configActiveSessionButton(
                            mainViewModel.activeParkingSessionIconStateSubject.getValue()
                        )
                    }
                }
        // Ties the subscription to the activity's lifetime so it is disposed in onDestroy.
        mainActivity.disposeSubscriptionOnDestroy(buttonStatusDisposable)
    }

    private fun configFollowMeButton() {
    }

    /**
     * On click this either shows the navigate-to-parking modal or, when no location access check
     * is in progress, goes straight to the premium navigate flow.
     */
    private fun configNavigationButton() = with(startSmartParkingModeButton) {
        setSafeClickListener {
            tooltipReminderHelper.hideZoneViewReminderTooltip()
            // The modal check runs first. When the modal is shown, the direct navigation call is
            // skipped for this click.
            if (mainViewModel.shouldShowModalFor(DialogType.NAVIGATE_TO_PARKING_MODAL)) {
                StandardDialogFragment.show(
                    fragmentManager = mainActivity.supportFragmentManager,
                    configuration = StandardDialogFragment.Configuration(
                        dialogType = DialogType.NAVIGATE_TO_PARKING_MODAL,
                        title = mainActivity.getString(R.string.navigate_to_parking_title),
                        body = mainActivity.getString(R.string.navigate_to_parking_body),
                        primaryButtonText = mainActivity.getString(R.string.let_s_go),
                        secondaryButtonText = mainActivity.getString(R.string.no_thanks),
                        includeCloseButton = true,
                        bodyImageRes = R.drawable.ic_modal_navigation_near_distination
                    )
                )
            } else if (mainActivity.isNotResolvingLocationAccess()) {
                smartParkingModePresentationHelper.handleNavigateToParkingClickInPremiumPlan()
            }
        }

        setText(R.string.smart_parking_mode_start)
        setBackgroundResource(R.drawable.bg_navigate_to_parking_button)
        setTextColor(ContextCompat.getColorStateList(context, R.color.color_navigate_button_text_selector))
    }

    /**
     * While the plan blocks navigation, a tap logs a try-premium action and opens the paywall
     * comparison instead of navigating.
     */
    private fun configBlockedButton() = with(startSmartParkingModeButton) {
        setSafeClickListener {
            tooltipReminderHelper.hideZoneViewReminderTooltip()
            mainViewModel.analyticsHomeTryPremiumClicked()
            mainViewModel.openPaywallFeaturesComparison.onNext(Unit)
        }

        setBackgroundResource(R.drawable.bg_navigate_to_parking_behind_paywall_button)
        setTextColor(ContextCompat.getColorStateList(context, R.color.color_navigate_button_text_selector))
        setText(R.string.smart_parking_mode_kerb_pilot_label)
    }

    /**
     * The icon state is read from a BehaviorSubject with getValue, which returns null before any
     * value arrives. A null state falls through to the default background.
     */
    private fun configActiveSessionButton(iconState: ActiveParkingSessionIconState? = ActiveParkingSessionIconState.None) =
        with(startSmartParkingModeButton) {
            setSafeClickListener {
                Timber.d("Open Active Session")
                mainViewModel.onActiveSessionButtonClicked()
            }

            // Only Red picks the warning background. Every other state, and null, uses the plain
            // active session background.
            iconState?.let {
                when (it) {
                    ActiveParkingSessionIconState.Red -> setBackgroundResource(R.drawable.bg_navigate_active_session_with_warning_button)
                    // every other state shares the default background
                    else -> setBackgroundResource(R.drawable.bg_navigate_active_session_button)
                }
            } ?: run {
                setBackgroundResource(R.drawable.bg_navigate_active_session_button)
            }

            setTextColor(
                ContextCompat.getColorStateList(
                    context,
                    R.color.color_navigate_active_session_button_selector
                )
            )
            setText(R.string.smart_parking_mode_active_session)
            mainViewModel.activeSessionMockButtonClickedRelay.onNext(Unit)
        }

    /**
     * The entity travels in the dialog's Bundle under the key "data", so the dialog result can
     * still navigate to that bay. Without a modal, the same entity is handed to the location
     * access check as its resolution context.
     */
    fun navigateToParkingWithEntity(navParkingEntity: NavParkingEntity) {
        if (mainViewModel.shouldShowModalFor(DialogType.NAVIGATE_TO_SELECTED_BAY_MODAL)) {
            StandardDialogFragment.show(
                fragmentManager = mainActivity.supportFragmentManager,
                configuration = StandardDialogFragment.Configuration(
                    dialogType = DialogType.NAVIGATE_TO_SELECTED_BAY_MODAL,
                    title = mainActivity.getString(R.string.navigate_to_selected_bay_title),
                    body = mainActivity.getString(R.string.navigate_to_selected_bay_body),
                    primaryButtonText = mainActivity.getString(R.string.let_s_go),
                    secondaryButtonText = mainActivity.getString(R.string.no_thanks),
                    includeCloseButton = true,
                    data = Bundle().apply { putParcelable("data", navParkingEntity) },
                    bodyImageRes = R.drawable.ic_modal_navigate_selected_bay,
                )
            )
        } else if (mainActivity.isNotResolvingLocationAccess()) {
            // Navigation waits on location access. The context object carries the entity so the
            // flow can continue once access is resolved.
            mainActivity.locationAccessResolutionHelper.ensureLocationAccess(
                LocationAccessResolutionContext.NavigateToParkingWithEntity(navParkingEntity)
            )
        }
    }

    /**
     * Turns each received broadcast into one analytics event naming the app the user picked.
     */
    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intentSender: Intent?) {
            // With no extras, the loop never runs and mapName stays "other".
            val extras = intentSender?.extras
            var mapName = "other"

            // Each extra is read as a ComponentName, and its package name is mapped to a short
            // label. An extra that is not a ComponentName yields null, which maps to "other".
            extras?.keySet()?.forEach {
                @Suppress("DEPRECATION")
                val name = when {
                    // From API 33 (TIRAMISU) the typed getParcelable overload is used. Older
                    // versions use the deprecated untyped one, which the suppression covers.
                    intentSender?.extras != null -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intentSender?.extras?.getParcelable(
                            it,
                            ComponentName::class.java
                        )
                    } else {
                        // The safe cast turns any non-ComponentName value into null instead of
                        // throwing.
                        intentSender?.extras?.getParcelable(it) as? ComponentName
                    }

                    else -> null
                }

                mapName = processOpenedPackageName(name?.packageName)
            }

            // The event is sent once per broadcast, after the loop finishes.
            fireAnalytics(mapName)
        }
    }

    /**
     * Maps a package name to an analytics label. For example, "com.waze" gives "waze",
     * "com.google.android.apps.maps" gives "googlemaps", null gives "other", and any other name is
     * returned unchanged.
     */
    private fun processOpenedPackageName(packageName: String?): String {
        return when {
            // Waze is checked first, so a name containing both "waze" and "com.google" is labelled
            // "waze".
            packageName?.contains("waze") == true -> "waze"
            packageName?.contains("com.google") == true -> "googlemaps"
            packageName == null -> "other"
            else -> packageName
        }
    }

    /**
     * The CTA screen name follows the latest chosen driving type.
     */
    private fun fireAnalytics(packageName: String) {
        // A type other than SPECIFIC_BAY or NEAR_DESTINATION, including null, sends nothing.
        when (mainViewModel.latestChoosenDrivingType) {
            NavigationActivity.SmartDrivingType.SPECIFIC_BAY -> {
                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        button = AnalyticsButtonNames.StartApp(packageName),
                        screenName = AnalyticsScreenNames.navigateToBay
                    )
                )
            }

            NavigationActivity.SmartDrivingType.NEAR_DESTINATION -> {
                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        button = AnalyticsButtonNames.StartApp(packageName),
                        screenName = AnalyticsScreenNames.navigation
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * The action is built from the package name and matches broadcastReceiverIntentFilter, so the
     * receiver picks up this broadcast.
     */
    fun getIntentSender(): PendingIntent {
        val intent = Intent("${mainActivity.packageName}.CHOOSER_ACTION")
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls return the same
        // PendingIntent rather than new ones. FLAG_IMMUTABLE stops other apps from changing the
        // wrapped intent, though the system can still add extras when it fires.
        return PendingIntent.getBroadcast(
            mainActivity,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Must use the same action string as getIntentSender, or the receiver will never match the
     * broadcast.
     */
    val broadcastReceiverIntentFilter: IntentFilter =
        IntentFilter("${mainActivity.packageName}.CHOOSER_ACTION")
}
