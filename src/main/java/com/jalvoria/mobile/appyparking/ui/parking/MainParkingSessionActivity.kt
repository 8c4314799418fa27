/*
 * Runs the parking-session screen. It reads launch extras to pick how the view model starts, then
 * hosts MainParkingSessionFragment and keeps the app bar text, colour and progress overlay in step
 * with view model streams. Each call that shows the fragment stores the returned controller, and
 * both the app bar back button and system back go through that controller. Observers are set up
 * before the view model is initialised, so the Rx subscriptions already exist when initialisation
 * begins. A recreated instance with saved state closes itself instead of restoring the flow.
 */
package com.jalvoria.mobile.appyparking.ui.parking

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.NoTopShadowOutlineProvider
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.getOrNull
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivityMainParkingSessionBinding
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import timber.log.Timber

class MainParkingSessionActivity : BaseActivity() {

    private lateinit var binding: ActivityMainParkingSessionBinding
    /**
     * Null until a fragment has been shown. While it is null, back presses fall through to the
     * base activity.
     */
    private var paymentFragmentController: ParkingFragmentController? = null

    private val viewModel: MainParkingSessionViewModel by userSessionScopedViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainParkingSessionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        with(UIUtils) { applyDecorFitsSystemWindows(binding.root, bottomView = binding.root) }

        binding.appBar.outlineProvider = NoTopShadowOutlineProvider()

        // Keeps the display awake while this window is visible during the session flow.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setObservers()
        initState()

        val locationCode = intent.getStringExtra(EXTRA_LOCATION_CODE)
        val fromLocationCode = intent.getBooleanExtra(EXTRA_FROM_LOCATION_CODE, false)
        val entityId = intent.getStringExtra(EXTRA_LOCATION_ENTITY)
        // API 33 and later use the typed overload. Older versions use the deprecated untyped call
        // with a safe cast, so an extra of another type becomes null.
        val activeSession = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(
                EXTRA_ACTIVE_SESSION_ID,
                ParkingSessionDialogFragment.Flow.ActiveSession::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(EXTRA_ACTIVE_SESSION_ID) as? ParkingSessionDialogFragment.Flow.ActiveSession
        }

        // The checks run in a fixed order: saved state, then active session, then entity id, then
        // location code. Launching with none of these throws IllegalStateException from onCreate.
        if (savedInstanceState != null) {
            Timber.d("Retain State...")
            finish()
        } else if (activeSession != null) {
            // An active session shows the fragment at once. The state observer then skips
            // showIfNeeded because state.activeSession is non-null.
            showActiveSessionIfNeeded(activeSession)
            viewModel.initWithActiveSession(activeSession)
        } else if (entityId != null) {
            viewModel.initWithEntityId(entityId, fromLocationCode, this)
        } else if (locationCode != null) {
            viewModel.initWithLocationCode(locationCode)
        } else {
            // one needs to be set
            error("LocationCode or EntitiId must be set before calling this activity")
        }
    }

    private fun initState() {
        binding.appBarButton.setSafeClickListener {
            paymentFragmentController?.back()
        }
        binding.appBarClose.setSafeClickListener {
            Timber.d("Close Parking Session Screen")
            setResult(RESULT_CANCEL)
            finish()
        }
    }

    /**
     * Returns false when no fragment is shown, leaving back handling to the base activity.
     * Otherwise the controller handles the press and it is consumed.
     */
    override fun handleOnBackPressed(): Boolean {
        val controller = paymentFragmentController ?: return false
        controller.back()
        return true
    }

    private fun setObservers() {
        viewModel.selectedEntityState.observe(this) { state ->
            if (state != null) {
                binding.appBarTitle.text = state.locationCode
                binding.appBarSubTitle.text = state.address

                // A state with no active session builds a new-session flow. Each such emission
                // calls showIfNeeded again and replaces the stored controller.
                when {
                    state.activeSession != null -> Unit
                    else -> {
                        showIfNeeded(state)
                    }
                }

                // This colour and the one set from the active-session stream below both target
                // appBarContentLayout, so the later update wins.
                updateNavBarColourBySessionType(state.parkingPayType)
            }
        }

        viewModel.observeActiveSessionForAnimation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    FullScreenAnimationDialogFragment().show(supportFragmentManager, "FullScreenAnimationDialogFragment")
                }
                .disposeOnDestroy()

        viewModel.observeCurrentActiveParkingSession()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Uses the active-session colour only when the Optional holds a value. Empty
                // results reset the bar to blue.
                if (it.isPresent && it.getOrNull() != null) {
                    binding.appBarContentLayout.setBackgroundColor(getColor(R.color.border_active_session_bay))
                } else {
                    binding.appBarContentLayout.setBackgroundColor(getColor(R.color.blue))
                }
            },{
                Timber.e(it)
            })
            .disposeOnDestroy()


        // On Error the activity finishes without calling setResult. The progress overlay is hidden
        // only on Success.
        viewModel.progressStateLiveData.observe(this) {
            if (it is ResultWithProgress.Progress) {
                showProgress(true)
            } else if (it is ResultWithProgress.Error) {
                finish()
            } else if (it is ResultWithProgress.Success) {
                showProgress(false)
            }
        }
    }

    /**
     * Session types other than EV and NORMAL leave the current background unchanged.
     */
    private fun updateNavBarColourBySessionType(parkingPayType: ParkingSessionType) {
        when(parkingPayType) {
            ParkingSessionType.EV -> {
                binding.appBarContentLayout.setBackgroundColor(getColor(R.color.electric))
            }
            ParkingSessionType.NORMAL -> binding.appBarContentLayout.setBackgroundColor(getColor(R.color.blue))
            else -> Unit
        }
    }

    fun showActiveSessionIfNeeded(flow: ParkingSessionDialogFragment.Flow) {
        paymentFragmentController = MainParkingSessionFragment.show(supportFragmentManager, flow)
    }

    fun showIfNeeded(state: MainParkingSessionViewModel.State) {
        // sessionType is EV only when the entity's current pay type is evChargingOnly. A missing
        // entity gives NORMAL, and address and locationNumber become null.
        val flow = ParkingSessionDialogFragment.Flow.NewSession(
            entityId = state.entity?.parkingEntity?.entityId ?: "null",
            start = state.start,
            timeWindowDuration = state.timeWindowDuration,
            maxDuration = state.maxDuration,
            fragmentListenKey = "listenKey",
            address = state.entity?.parkingEntity?.address,
            locationNumber = state.entity?.parkingEntity?.locationCode,
            sessionType = if (state.entity?.currentParkingPayType() == ParkingPayType.evChargingOnly) ParkingSessionType.EV else ParkingSessionType.NORMAL,
            sessionReferenceMode = state.sessionReferenceMode
        )
        paymentFragmentController = MainParkingSessionFragment.show(supportFragmentManager, flow)
    }

    private fun showProgress(show: Boolean) {
        binding.mainProgressContainer.isVisible = show
    }

    /**
     * isInvisible keeps the button's layout space, so the title does not shift when it is hidden.
     */
    fun hideBackButton(hide: Boolean) {
        binding.appBarButton.isInvisible = hide
    }

    fun disableCloseButton(disable: Boolean) {
        binding.appBarClose.isEnabled = !disable
    }

    companion object {
        const val EXTRA_LOCATION_CODE = "extra_location_code"
        const val EXTRA_FROM_LOCATION_CODE = "extra_from_location_code"
        const val EXTRA_LOCATION_ENTITY = "extra_location_entity"
        const val EXTRA_ACTIVE_SESSION_ID = "extra_active_session_id"

        const val RESULT_CANCEL = Activity.RESULT_CANCELED
        const val RESULT_OK = Activity.RESULT_OK
        /**
         * A custom result code of 2, separate from Activity.RESULT_OK (-1) and RESULT_CANCELED
         * (0).
         */
        const val RESULT_BACK = 2

    }
}
