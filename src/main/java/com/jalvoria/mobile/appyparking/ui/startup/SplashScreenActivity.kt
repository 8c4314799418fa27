/*
 * Plays a splash animation while the view model works out which screen comes next, then navigates
 * there. onCreate queues notification data from the launch intent, leaves early when the activity
 * is not its task's root, starts workers, inflates the layout, stores any deeplink action, wires
 * observers and requests the flow state. The listener added in onStart sets the animation flag to
 * true when playback ends. The combining lambda yields the flow state only while that flag is
 * true.
 */
package com.jalvoria.mobile.appyparking.ui.startup

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.core.flows.InitialFlowScreen
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivitySplashScreenBinding
import com.jalvoria.mobile.appyparking.ui.alerts.AppConfigurationAlertActivity
import com.jalvoria.mobile.appyparking.ui.flows.CombinedLiveData
import com.jalvoria.mobile.appyparking.ui.flows.InitialFlowUtils

class SplashScreenActivity : AppCompatActivity() {

    private val viewModel: SplashScreenViewModel by userSessionScopedViewModel()
    /**
     * Reset to false on every start, so navigation waits for the animation replayed in that start
     * to end.
     */
    private val animationFinishedSubject = MutableLiveData<Boolean>()

    /**
     * Read from the "deeplink_action" extra, null when the intent or extra is absent, and replaced
     * by any later onNewIntent.
     */
    private var deeplinkAction: String? = null
    private lateinit var binding: ActivitySplashScreenBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            // Runs before the task-root check, so notification data is queued even when this
            // instance closes straight away.
            viewModel.queueParkingSessionNotificationDataIfExist(it)
        }
        // A non-root instance finishes at once, skipping workers, layout, observers and the
        // flow-state fetch.
        if (isTaskRoot.not()) {
            finish()
            return
        }
        viewModel.enqueueWorkers()
        WindowCompat.setDecorFitsSystemWindows(
            window,
            false
        )
        binding = ActivitySplashScreenBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        handleDeeplinkAction(intent)
        setupObservers()
        viewModel.logoutIfRequired()
        viewModel.fetchFlowState()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleDeeplinkAction(intent)
    }

    override fun onStart() {
        super.onStart()
        animationFinishedSubject.value = false
        binding.animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // do nothing
            }

            override fun onAnimationEnd(animation: Animator) {
                animationFinishedSubject.postValue(true)
            }

            override fun onAnimationCancel(animation: Animator) {
                // do nothing
            }

            override fun onAnimationRepeat(animation: Animator) {
                // do nothing
            }
        })
        binding.animationView.playAnimation()
    }

    override fun onStop() {
        super.onStop()
        // Clearing listeners here stops repeated starts from stacking one listener per onStart.
        binding.animationView.removeAllAnimatorListeners()
    }

    private fun handleDeeplinkAction(intent: Intent?) {
        deeplinkAction = intent?.getStringExtra("deeplink_action")
    }

    private fun setupObservers() {
        // The flow state is only passed on once the splash animation has finished
        CombinedLiveData(viewModel.flowStateLiveData, animationFinishedSubject) { flowState: FlowState?, animationFinished: Boolean? ->
            if (animationFinished == true) flowState else null
        }.observe(this) { flowState ->
            when (flowState) {
                // Null covers both a still-running animation and an absent flow state, so nothing
                // happens yet.
                null -> Unit
                is FlowState.ConfigurationAlertFlow -> showAppConfigurationAlert()
                is FlowState.NextScreen -> {
                    var nextScreen = flowState.initialFlowScreen
                    // Only the Main screen receives the deeplink action; other screens are passed
                    // on unchanged.
                    if (nextScreen is InitialFlowScreen.Main) {
                        nextScreen = nextScreen.copy(deeplinkAction = deeplinkAction)
                    }
                    // Brings the goToInitialFlowScreen extension into scope so it can run with
                    // this activity as receiver.
                    with(InitialFlowUtils) {
                        this@SplashScreenActivity.goToInitialFlowScreen(
                            nextScreen
                        )
                    }
                }
            }
        }
    }

    private fun showAppConfigurationAlert() {
        startActivity(Intent(this, AppConfigurationAlertActivity::class.java))
    }
}
