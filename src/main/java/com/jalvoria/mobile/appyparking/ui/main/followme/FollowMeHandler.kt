/*
 * Drives follow-me mode on the map. start and stop either act at once or open a confirmation
 * dialog, depending on stored opt-outs, and dialog results return through fragment result
 * listeners that call the same internal routines. While the mode is on, puck position and bearing
 * callbacks ease the camera to the user at a fixed zoom and pitch, and dragging the map pauses
 * that following and asks whether to stop. Lifecycle callbacks detach the listeners when the
 * activity stops and reattach them on start if the mode is on. init must run first, since it sets
 * locationComponent.
 */
package com.jalvoria.mobile.appyparking.ui.main.followme

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.core.util.CameraUtils
import com.jalvoria.mobile.appyparking.core.util.DurationFormatter
import com.jalvoria.mobile.appyparking.core.util.LocalTimeFormatter
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment.UserAction
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.ActivityMainBinding
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionContext
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.PuckBearingSource
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorBearingChangedListener
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.locationcomponent.location2
import com.mapbox.navigation.ui.maps.location.NavigationLocationProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import android.content.Context
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.mapbox.maps.plugin.LocationPuck2D

/**
 * Handles all logic related to the Follow Me mode
 *
 */
class FollowMeHandler(
    private val followMeStorage: FollowMeStorage,
    private val activity: MainActivity,
    private val mainViewModel: MainViewModel,
    private val binding: ActivityMainBinding,
    private val analyticHelper: FollowMeAnalyticHelper,
) : DefaultLifecycleObserver {

    @Suppress("UNUSED")
    companion object {
        private const val LISTEN_KEY_CONFIRM_STOP_FOLLOW_ME = "confirm_stop_follow_me"
        private const val LISTEN_KEY_CONFIRM_START_FOLLOW_ME = "confirm_start_follow_me"
        private const val TEMPORARY_NAVIGATION_HIDDENCE_FLAG_FOLLOW_ME = "follow_me"
        private val ZOOM_LEVEL = ZoomLevel.FOLLOW_ME
        private const val PITCH_ANGLE = 55.0
        /**
         * Interval in milliseconds (60 seconds) passed to resetWindowTimeOnInterval; each emission
         * triggers onTimeWindowUpdated.
         */
        private const val RESET_WINDOW_TIME_IN_MLS = 60_000
        /**
         * Minimum gap, in milliseconds, between camera moves driven by position updates.
         */
        private const val UPDATE_LOCATION_TIME_MS = 1000L
    }

    val isStarted
        get() = _isStarted

    /**
     * Assigned in init; the listener add and remove calls throw
     * UninitializedPropertyAccessException if they run earlier.
     */
    internal lateinit var locationComponent: LocationComponentPlugin

    private val navigationLocationProvider by lazy { NavigationLocationProvider() }

    private val followMeAnimationHelper = FollowMeAnimationHelper()

    private var resetWindowTimeDisposable: Disposable? = null
    private var _isStarted = false
    /**
     * Written by the bearing listener and read by the position listener; it stays null until the
     * first bearing arrives, and until then the camera call gets no bearing.
     */
    var _bearing: Double? = null
    /**
     * Starting at zero means the first position update always passes the throttle.
     */
    private var lastUpdateTime: Long = 0
    /**
     * True while a stop confirmation opened by a drag is pending, so later drags do not open
     * another dialog and onMoveEnd does not stop the mode.
     */
    private var stopOnMoveConfirming = false

    private val onMoveListener = object : OnMoveListener {
        override fun onMoveBegin(detector: MoveGestureDetector) {
            stopOnMoveBegin()
        }

        override fun onMoveEnd(detector: MoveGestureDetector) {
            stopOnMoveEnd()
        }

        override fun onMove(detector: MoveGestureDetector): Boolean {
            // Returns false so this listener does not mark the move as handled.
            return false
        }
    }

    private val onIndicatorPositionChangedListener =
        OnIndicatorPositionChangedListener {
            val currentTime = System.currentTimeMillis()
            // The gap must be strictly greater than one second. With lastUpdateTime at 10_000, a
            // callback at 10_800 is dropped, while one at 11_001 moves the camera and becomes the
            // new reference.
            if (currentTime - lastUpdateTime > UPDATE_LOCATION_TIME_MS) {
                updateMapCamera(it, _bearing, PITCH_ANGLE)
                lastUpdateTime = currentTime
            }
        }

    private val onBearingPositionChangedListener =
        OnIndicatorBearingChangedListener {
            _bearing = it
        }

    fun init() {
        activity.lifecycle.addObserver(this)
        binding.followMeContainer.root.isVisible = false
        // An empty listener makes the panel clickable, so taps on it are consumed instead of
        // reaching the map underneath.
        binding.followMeContainer.root.setOnClickListener { }
        binding.followMeContainer.followMeExitButton.setSafeClickListener(300L) { exit() }
        setFragmentListeners()

        // location2 gets the navigation location provider and is kept in locationComponent for
        // registering the position and bearing listeners.
        val locationComponentPlugin = binding.mapView.location2
        locationComponentPlugin.setLocationProvider(navigationLocationProvider)
        locationComponentPlugin.enabled = true
        locationComponent = locationComponentPlugin

        // Observed with the activity as owner, so the panel text updates only while the activity
        // is at least started.
        mainViewModel.timeWindowDisplayState.observe(activity) {
            renderTimeWindow(binding, it)
        }
    }

    fun clickFollowMeButton() {
        // Only asks for location access, and only when no resolution is already running; this
        // method does not itself call start.
        if (activity.isNotResolvingLocationAccess()) {
            activity.locationAccessResolutionHelper.ensureLocationAccess(
                LocationAccessResolutionContext.StartFollowMeMode
            )
        }
    }

    /**
     * enable=true turns on heading-driven puck rotation with the bearing image and disables the
     * pitch and double-tap zoom gestures; false reverses all of these.
     */
    private fun configureLocationComponent(enable: Boolean) {
        binding.mapView.location2.updateSettings2 {
            this.puckBearingSource = PuckBearingSource.HEADING
            this.puckBearingEnabled = enable
            locationComponent.setLocationPuck(createAppy2DPuck(activity, enable))
        }
        binding.mapView.gestures.pitchEnabled = !enable
        binding.mapView.gestures.doubleTapToZoomInEnabled = !enable
    }

    fun start() {
        // A stored opt-out skips the dialog; otherwise the dialog's primary button reaches
        // startInternal through the start result listener.
        if (followMeStorage.shouldStartAnyway()) startInternal()
        else showConfirmStartFollowMe(activity)
    }

    /**
     * Order matters here. The time window is reset, the UI hidden and the camera eased to the
     * current center with the last known bearing before the listeners are attached, so following
     * begins from the existing view. _isStarted is set last.
     */
    private fun startInternal() {
        mainViewModel.resetTimeWindowToCurrentDateTime()
        analyticHelper.onStart()
        setTemporaryHideView(binding, isHidden = true)
        updateGesture(isStart = true)
        updateMapCamera(
            point = binding.mapView.getMapboxMap().cameraState.center,
            bearing = activity.getLastKnownLocation()?.bearing?.toDouble(),
            pitch = PITCH_ANGLE
        )

        configureLocationComponent(true)
        updateCallback(isAdd = true)
        binding.mapView.location.updateSettings {
            enabled = true
        }
        followMeAnimationHelper.start(binding)
        binding.compassButton.isInvisible = true
        binding.compassButton.dontAnimateVisibility = true
        resetWindowTimeAfterInterval()
        _isStarted = true
    }

    private fun exit() {
        analyticHelper.onExit()
        stop()
    }

    fun stop() {
        // Mirrors start: the stop opt-out bypasses the dialog; otherwise the stop result listener
        // calls stopInternal on the primary button.
        if (followMeStorage.shouldStopAnyway()) stopInternal()
        else showConfirmStopFollowMe(activity)
    }

    /**
     * Listeners come off before the exit animation so the camera stops following. The camera eases
     * back to bearing 0 and pitch 0 only in the animation's end callback, while _isStarted turns
     * false immediately.
     */
    private fun stopInternal() {
        analyticHelper.onStop()
        updateCallback(isAdd = false)
        followMeAnimationHelper.stop(binding) {
            setTemporaryHideView(binding, isHidden = false)
            updateMapCamera(
                point = binding.mapView.getMapboxMap().cameraState.center,
                bearing = 0.0,
                pitch = 0.0
            )
        }
        stopResetWindowTimeAfterInterval()
        updateGesture(isStart = false)
        _isStarted = false
        configureLocationComponent(false)
        binding.compassButton.dontAnimateVisibility = false
    }

    /**
     * Each drag removes both puck listeners, which pauses the camera. With the stop opt-out set,
     * the flag is cleared and onMoveEnd stops the mode. Otherwise one dialog is shown per pending
     * confirmation, and its result listener reattaches the puck listeners unless the user
     * confirmed.
     */
    private fun stopOnMoveBegin() {
        locationComponent.removeOnIndicatorPositionChangedListener(
            onIndicatorPositionChangedListener
        )
        locationComponent.removeOnIndicatorBearingChangedListener(
            onBearingPositionChangedListener
        )
        if (followMeStorage.shouldStopAnyway()) {
            stopOnMoveConfirming = false
        } else if (!stopOnMoveConfirming) {
            stopOnMoveConfirming = true
            showConfirmStopFollowMe(activity)
        }
    }

    private fun stopOnMoveEnd() {
        if (!stopOnMoveConfirming) stopInternal()
    }

    override fun onStart(owner: LifecycleOwner) {
        // Reattaches only when the mode is on, whereas onStop removes the listeners whether or not
        // the mode is on.
        if (isStarted) updateCallback(isAdd = true)
    }

    override fun onStop(owner: LifecycleOwner) {
        updateCallback(isAdd = false)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Cancels the periodic time window reset if it is still subscribed.
        stopResetWindowTimeAfterInterval()
    }

    private fun updateMapCamera(
        point: Point? = null,
        bearing: Double? = null,
        pitch: Double = 0.0,
    ) {
        // The zoom always comes from ZOOM_LEVEL; a null point or bearing is passed on to
        // CameraUtils.easeCamera as is.
        CameraUtils.easeCamera(
            binding.mapView.getMapboxMap(),
            point,
            ZOOM_LEVEL.value,
            bearing,
            pitch
        )
    }

    /**
     * The dialog result arrives under LISTEN_KEY_CONFIRM_START_FOLLOW_ME at the listener
     * registered in setFragmentListeners.
     */
    private fun showConfirmStartFollowMe(mainActivity: MainActivity) {
        StandardDialogFragment.show(
            fragmentManager = mainActivity.supportFragmentManager,
            configuration = StandardDialogFragment.Configuration(
                dialogType = DialogType.NONE,
                title = mainActivity.getString(R.string.follow_me_confirm_start_title),
                body = mainActivity.getString(R.string.follow_me_confirm_start_message_2),
                secondaryButtonText = mainActivity.getString(R.string.no_thanks),
                primaryButtonText = mainActivity.getString(R.string.let_s_go),
                isCancelable = true,
                listenKey = LISTEN_KEY_CONFIRM_START_FOLLOW_ME,
                bodyImageRes = R.drawable.ic_modal_follow_me
            )
        )
    }

    private fun showConfirmStopFollowMe(mainActivity: MainActivity) {
        StandardDialogFragment.show(
            fragmentManager = mainActivity.supportFragmentManager,
            configuration = StandardDialogFragment.Configuration(
                dialogType = DialogType.NONE,
                title = mainActivity.getString(R.string.follow_me_confirm_stop_title),
                body = "",
                secondaryButtonText = mainActivity.getString(R.string.no),
                primaryButtonText = mainActivity.getString(R.string.yes),
                isCancelable = true,
                listenKey = LISTEN_KEY_CONFIRM_STOP_FOLLOW_ME,
                includeCloseButton = true
            )
        )
    }

    /**
     * Both listeners are bound to the activity's lifecycle. On the start dialog, the primary
     * button stores the opt-out if chosen, logs and starts the mode; the secondary button logs and
     * may store the opt-out; closing only logs.
     */
    private fun setFragmentListeners() {
        activity.supportFragmentManager.setFragmentResultListener(
            LISTEN_KEY_CONFIRM_START_FOLLOW_ME,
            activity
        ) { _, bundle ->
            val action = StandardDialogFragment.extractAction(bundle)
            if (action is UserAction.PrimaryClicked) {
                if (action.dontShowAgain) followMeStorage.setDoNotShowConfirmStartAgain()
                analyticHelper.onStartModalYesButtonClicked(action.dontShowAgain)
                startInternal()
            } else if (action is UserAction.SecondaryClicked) {
                analyticHelper.onStartModalNoButtonClicked(action.dontShowAgain)
                if (action.dontShowAgain) followMeStorage.setDoNotShowConfirmStartAgain()
            } else if (action is UserAction.Closed) {
                analyticHelper.onStartModalCloseButtonClicked()
            }
        }

        // Stop dialog listener: any result clears stopOnMoveConfirming, the primary button stops
        // the mode, and every other result reattaches the puck listeners that stopOnMoveBegin
        // removed.
        activity.supportFragmentManager.setFragmentResultListener(
            LISTEN_KEY_CONFIRM_STOP_FOLLOW_ME,
            activity
        ) { _, bundle ->
            stopOnMoveConfirming = false
            val action = StandardDialogFragment.extractAction(bundle)
            // Captured before the branches; any result other than the primary button resumes
            // camera following below.
            val isStopFollow = (action is UserAction.PrimaryClicked)
            if (action is UserAction.PrimaryClicked) {
                if (action.dontShowAgain) followMeStorage.setDoNotShowConfirmStopAgain()
                analyticHelper.onStopModalYesButtonClicked(action.dontShowAgain)
                stopInternal()
            } else if (action is UserAction.SecondaryClicked) {
                analyticHelper.onStopModalNoButtonClicked(action.dontShowAgain)
                if (action.dontShowAgain) followMeStorage.setDoNotShowConfirmStopAgain()
            } else if (action is UserAction.Closed) {
                analyticHelper.onStopModalCloseButtonClicked()
            }
            if (!isStopFollow) {
                locationComponent.addOnIndicatorPositionChangedListener(
                    onIndicatorPositionChangedListener
                )
                locationComponent.addOnIndicatorBearingChangedListener(
                    onBearingPositionChangedListener
                )
            }
        }
    }

    /**
     * The same key is used for the activity flag and both view model calls, so isHidden=false
     * releases exactly the holds that isHidden=true set.
     */
    private fun setTemporaryHideView(
        binding: ActivityMainBinding,
        isHidden: Boolean,
    ) {
        binding.mapFiltersButton.isVisible = !isHidden
        binding.navigationButton.isVisible = !isHidden
        binding.currentLocationButton.isVisible = !isHidden
        activity.setTemporaryNavigationHiddenceFlag(
            flagDescription = TEMPORARY_NAVIGATION_HIDDENCE_FLAG_FOLLOW_ME,
            hide = isHidden

        )
        mainViewModel.setTemporaryHideBottomSheet(
            key = TEMPORARY_NAVIGATION_HIDDENCE_FLAG_FOLLOW_ME,
            hide = isHidden
        )
        mainViewModel.setTemporaryHideSelectPin(
            key = TEMPORARY_NAVIGATION_HIDDENCE_FLAG_FOLLOW_ME,
            hide = isHidden
        )
    }

    /**
     * Shows the window's start as a local time and its duration in short form on the follow-me
     * panel.
     */
    private fun renderTimeWindow(binding: ActivityMainBinding, timeWindow: TimeWindow) {
        binding.followMeContainer.tvTime.text =
            LocalTimeFormatter.format(timeWindow.start.toLocalTime())
        binding.followMeContainer.tvStayDuration.text =
            DurationFormatter.formatShort(timeWindow.duration, activity)
    }

    /**
     * Adds or removes all three listeners together: puck position, puck bearing and map move.
     */
    private fun updateCallback(isAdd: Boolean) {
        if (isAdd) {
            locationComponent.addOnIndicatorPositionChangedListener(
                onIndicatorPositionChangedListener
            )
            locationComponent.addOnIndicatorBearingChangedListener(
                onBearingPositionChangedListener
            )
            binding.mapView.gestures.addOnMoveListener(onMoveListener)
        } else {
            locationComponent.removeOnIndicatorPositionChangedListener(
                onIndicatorPositionChangedListener
            )
            locationComponent.removeOnIndicatorBearingChangedListener(
                onBearingPositionChangedListener
            )
            binding.mapView.gestures.removeOnMoveListener(onMoveListener)
        }
    }

    private fun updateGesture(isStart: Boolean) {
        // Pinch zoom is off while following, since the camera holds a fixed zoom.
        binding.mapView.gestures.pinchToZoomEnabled = !isStart
    }

    private fun resetWindowTimeAfterInterval() {
        // Each emission of the interval stream is delivered on the main thread and refreshes the
        // view model; the Disposable is kept so that stopInternal and onDestroy can cancel it.
        resetWindowTimeDisposable = mainViewModel.updateOutdatedTimeWindowUseCase
            .resetWindowTimeOnInterval(RESET_WINDOW_TIME_IN_MLS.toLong())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                mainViewModel.onTimeWindowUpdated()
            }
    }

    private fun stopResetWindowTimeAfterInterval() {
        resetWindowTimeDisposable?.dispose()
        resetWindowTimeDisposable = null
    }
}

/**
 * Builds the 2D puck with the circle image on top, plus the bearing image or the no-bearing image
 * depending on withBearing, which configureLocationComponent ties to follow-me being on.
 */
fun createAppy2DPuck(
    context: Context,
    withBearing: Boolean = true
): LocationPuck2D {
    return LocationPuck2D(
        topImage = context.drawable(R.drawable.ic_map_position_circle),
        bearingImage = context.drawable(
            if (withBearing) R.drawable.ic_map_position_bearing else R.drawable.ic_map_position_no_bearing
        )
    )
}
