package com.jalvoria.mobile.appyparking.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.lifecycle.asLiveData
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.CameraUtils
import com.jalvoria.mobile.appyparking.core.util.PermissionUtils
import com.jalvoria.mobile.appyparking.core.util.combineWith
import com.jalvoria.mobile.appyparking.core.util.getSlideValue
import com.jalvoria.mobile.appyparking.core.util.location.toPoint
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.databinding.ActivityMainBinding
import com.jalvoria.mobile.appyparking.domain.model.FeedbackEmail
import com.jalvoria.mobile.appyparking.domain.model.GlobalConfiguration
import com.jalvoria.mobile.appyparking.domain.model.ShareApp
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.ui.about.AboutUtils
import com.jalvoria.mobile.appyparking.ui.billing.Subscription24hSessionExpiredDialogFragment
import com.jalvoria.mobile.appyparking.ui.location.MissingLocationPermissionDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.main.producttour.ProductTourStartHelper
import com.jalvoria.mobile.appyparking.ui.main.producttour.SearchFlow
import com.jalvoria.mobile.appyparking.ui.marketing.AppyContentCardsActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.easeTo
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.rx3.asFlow
import org.koin.android.ext.android.getKoin

class MainActivity : BaseActivity(),
    PermissionUtils.Callback,
    MissingLocationPermissionDialogFragment.Callback,
    NavigationView.OnNavigationItemSelectedListener,
    StandardDialogFragment.Callbacks,
    Subscription24hSessionExpiredDialogFragment.Callback,
    CustomLocationEngineUpdates {

    companion object {
        private const val FEEDBACK_EMAIL_DELAY_IN_MILLIS: Long = 500

        private const val NO_BOTTOM_PADDING = 0.0
    }

    private lateinit var binding: ActivityMainBinding

    private lateinit var bottomSheetHelper: BottomSheetHelper

    private var cameraMoveTriggeredByButtonAction = false

    private var cameraMoveTriggeredBySelectPin = false

    private lateinit var productTourStartHelper: ProductTourStartHelper

    private lateinit var searchFlow: SearchFlow.Info

    private var selectEntityAfterCameraMove: String? = null

    private lateinit var smartParkingModePresentationHelper: SmartParkingModePresentationHelper

    private val mapboxMapBehaviorSubject: BehaviorSubject<MapboxMap> = BehaviorSubject.create()

    private val parkingPreviewActionButtonHelper = ParkingPreviewActionButtonHelper()

    private fun openNewsFeedScreen() {
        startActivity(Intent(this, AppyContentCardsActivity::class.java))
    }

    private fun openSupportEmail() {
        openFeedbackEmail { supportEmail }
    }

    fun openSuggestEditEmail() {
        openFeedbackEmail { suggestEditEmail }
    }

    fun openMappingRequestEmail() {
        openFeedbackEmail { mappingRequestEmail }
    }

    private fun openShareApp() {
        openShareAppScreen { shareApp }
    }

    private fun openFeedbackEmail(fetchEmailTemplate: GlobalConfiguration.() -> FeedbackEmail) {
        // The email client opens 500 ms after the request, on the main thread. The disposable is
        // handed to disposeOnPause, so its work is tied to the pause that follows.
        Handler(mainLooper).postDelayed({
            val disposable = CompositeDisposable()
            AboutUtils.openEmailClientForSuggestion(
                this,
                disposable,
                getKoin().get<ConfigurationRepository>(),
                fetchEmailTemplate,
                viewModel.selectedFeature(),
                viewModel.visibleAuthorities,
                mapboxMapBehaviorSubject.value?.cameraState?.center,
                viewModel.subscriptionStatusState.value!!.hasPremiumAccess())
            disposeOnPause(disposable)
        }, FEEDBACK_EMAIL_DELAY_IN_MILLIS)
    }

    private fun openShareAppScreen(
        fetchShareApp: GlobalConfiguration.() -> ShareApp
    ) {
        // Unlike the feedback email, this runs at once with no delay, and its disposable is also
        // released on pause.
        val disposable = CompositeDisposable()
        AboutUtils.openShareApp(
            this,
            disposable,
            getKoin().get<ConfigurationRepository>(),
            fetchShareApp
        )
        disposeOnPause(disposable)
    }

    private fun openRateApp() {
        AboutUtils.rateApp(this)
    }

    private fun openRateInApp() {
        AboutUtils.rateInApp(this)
    }

    private fun initBottomSheet() {
        bottomSheetHelper = BottomSheetHelper(
            viewModel,
            this,
            BottomSheetBehavior.from(binding.viewBottomSheet.root),
            binding.viewBottomSheet,
            productTourStartHelper,
            viewModel.paywallFeatureConfig,
            parkingPreviewActionButtonHelper
        )

        // Every sheet state change reaches this observer, including repeats of the same content
        // type.
        bottomSheetHelper.state.observe(this) { state ->
            when (state.content) {
                is BottomSheetContent.BayPreview -> {
                    state.content.payload.entity.location?.let {
                        // The sheet height becomes bottom camera padding, so the bay is centred in
                        // the part of the map left above the sheet.
                        panToSelectedFeature(it, state.height, viewModel.desiredZoomForSelectedBay())
                    }
                    searchFlow.handleBottomBannerClose()
                    // Opening a bay preview closes the bottom banner and stops it from being shown
                    // again.
                    bottomSheetHelper.dontShowBottomBannerAgain()
                    viewModel.refreshBottomSheet()
                }
                is BottomSheetContent.ZonePreview -> Unit
                is BottomSheetContent.NoDataMappingRequest,
                BottomSheetContent.NoDataParkingSuggestion,
                is BottomSheetContent.NoDataNearestParking,
                BottomSheetContent.NoDataZoneOptions -> Unit
                BottomSheetContent.None -> Unit
                BottomSheetContent.BottomBanner -> Unit
                is BottomSheetContent.ChoiceDrawer -> binding.locationButtonsLayout.requestLayout()
            }
            parkingPreviewActionButtonHelper.showStreetViewButtonVisibleOnBottomSheet(state.content, binding)
        }

        // The visibility value is dropped. It is combined only so this block runs again when the
        // bottom buttons are shown or hidden.
        bottomSheetHelper.percentExpanded
            .combineWith(
                viewModel.isBottomButtonsVisible().asFlow().asLiveData()
            ) { percentExpanded, _ -> percentExpanded }
            .observe(this) {
                it ?: return@observe
                // Only bay and zone previews fade the buttons. Any other content uses 0, as if the
                // sheet were collapsed.
                val percent = if (bottomSheetHelper.state.value?.content is BottomSheetContent.BayPreview ||
                    bottomSheetHelper.state.value?.content is BottomSheetContent.ZonePreview) {
                        it
                    } else {
                        0f
                    }
                // The fraction is doubled before the slide, so a sheet 25% expanded is passed as
                // 0.5.
                val locationButtonAlpha = getSlideValue(1f, 0f, percent * 2)
                binding.locationButtonsLayout.apply {
                    // Writes alpha only when it changed, so there are no redundant view updates.
                    if (locationButtonAlpha != alpha) {
                        alpha = locationButtonAlpha
                    }
                    // At zero alpha the buttons are removed from layout, so invisible buttons
                    // cannot take touches.
                    this.visibility = if (locationButtonAlpha == 0f) View.GONE else View.VISIBLE
                }
                val streetViewAlpha = locationButtonAlpha
                binding.streetsViewButton.apply {
                    if (streetViewAlpha != alpha) {
                        alpha = streetViewAlpha
                    }
                    val streetViewVisibility = bottomSheetHelper.state.value?.content is BottomSheetContent.BayPreview

                    // The street view button shares the fade but is shown only for a bay preview.
                    this.visibility = if (!streetViewVisibility || locationButtonAlpha == 0f) View.GONE else View.VISIBLE
                }

                val appBarMaxElevation = resources.getDimension(R.dimen.main_top_bar_elevation)
                val navigationButtonMaxElevation =
                    resources.getDimension(R.dimen.main_floating_button_elevation)
                val loadingLayerMaxElevation = resources.getDimension(R.dimen.main_loading_elevation)
                val minElevation = resources.getDimension(R.dimen.bottom_sheet_expanded_elevation)
                // As the sheet expands, each elevation slides from its own maximum toward the
                // shared expanded-sheet elevation.
                binding.appBar.elevation = getSlideValue(appBarMaxElevation, minElevation, percent)
                binding.loadingLayer.elevation =
                    getSlideValue(loadingLayerMaxElevation, minElevation, percent)
                binding.navigationButton.elevation =
                    getSlideValue(navigationButtonMaxElevation, minElevation, percent)
                binding.mapFiltersButton.elevation =
                    getSlideValue(navigationButtonMaxElevation, minElevation, percent)
            }
    }

    fun setTemporaryNavigationHiddenceFlag(flagDescription: String, hide: Boolean) = smartParkingModePresentationHelper.setTemporaryNavigationHiddenceFlag(flagDescription, hide)

    internal fun selectPin(parkingEntityId: String, centroid: Point) {
        // A pin whose entity is not loaded yet cannot be selected now. Its id is stored and the
        // camera is moved there first.
        if (viewModel.isEntityLoaded(parkingEntityId)) {
            viewModel.onPinSelected(parkingEntityId)
            // If follow-me is running, tapping a pin stops it instead of opening the active
            // session.
            if (followMeHandler.isStarted) {
                followMeHandler.stop()
            } else if (viewModel.isActiveParkingSession(parkingEntityId)) {
                viewModel.analyticsActiveSessionOnMapClicked()
                parkingPreviewActionButtonHelper.startActiveParkingSession(this, viewModel)
            }
        } else {
            selectEntityAfterCameraMove = parkingEntityId
            // No bottom padding is used here, since no preview sheet is shown for an entity that
            // is not loaded.
            panToSelectedFeature(centroid, NO_BOTTOM_PADDING)
        }
    }

    private fun panToSelectedFeature(
        location: Point?,
        bottomPadding: Double,
        desiredZoom: Double? = null,
        animate: Boolean = true
    ) {
        // This flag is set before the map is fetched, so the move is marked as selection-driven
        // even if the map arrives later.
        cameraMoveTriggeredBySelectPin = true
        doWithMapboxMap { mapboxMap ->
            val cameraOptions = CameraOptions.Builder()
                .center(location)
                .padding(EdgeInsets(0.0, 0.0, bottomPadding, 0.0))
                .zoom(desiredZoom ?: mapboxMap.cameraState.zoom)
                .build()
            if (animate) {
                mapboxMap.easeTo(cameraOptions)
            } else {
                mapboxMap.setCamera(cameraOptions)
            }
        }
    }

    /**
     * Sets only the padding and leaves centre and zoom unchanged, without animation.
     */
    fun paddingToMapBottom(padding: Double) {
        doWithMapboxMap { mapboxMap ->
            mapboxMap.setCamera(
                CameraOptions.Builder()
                    .padding(EdgeInsets(0.0, 0.0, padding, 0.0))
                    .build()
            )
        }
    }

    internal fun moveCameraToCurrentLocation(
        mapboxMap: MapboxMap,
        zoomLevel: ZoomLevel? = null,
        animate: Boolean = true
    ) {
        // Marks the next camera movement as caused by the location button.
        cameraMoveTriggeredByButtonAction = true
        lastKnownLocation?.let { location ->
            viewModel.onMoveToCurrentLocation(
                mapboxMap.cameraState.center,
                location.toPoint(),
                location.accuracy)
            CameraUtils.moveCameraTo(mapboxMap, location.toPoint(), zoomLevel, null, animate, object : AnimatorListenerAdapter() {
                // Ending and cancelling both clear the flag and report completion, so an
                // interrupted move is not left pending.
                override fun onAnimationEnd(animation: Animator) {
                    viewModel.onMoveToCurrentLocationFinished()
                    cameraMoveTriggeredByButtonAction = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    cameraMoveTriggeredByButtonAction = false
                    viewModel.onMoveToCurrentLocationFinished()
                }
            })
        }
    }

}
