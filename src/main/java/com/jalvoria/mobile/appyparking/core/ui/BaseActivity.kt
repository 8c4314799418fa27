/*
 * Base activity that logs each lifecycle callback, ties Rx subscriptions to pause, stop or destroy
 * through three CompositeDisposables cleared in the matching callback, and routes every back press
 * through one registered callback. A back press first goes to the subclass's handleOnBackPressed,
 * then either finishes at once or runs a two-press check against a two-second window, as
 * backPressBehaviour chooses. onStart subscribes to network error states shown through
 * slideMessenger and checks the stored backgrounded time. Once that check succeeds, a companion
 * flag makes notifyAppWasBackgroundForLong run on each later onStart of any BaseActivity until the
 * flag is reset.
 */
package com.jalvoria.mobile.appyparking.core.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

import com.jalvoria.mobile.appyparking.App
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.Toaster
import com.jalvoria.mobile.appyparking.core.util.ConfirmationDialogFragment
import com.jalvoria.mobile.appyparking.core.util.NetworkConnectionErrorState
import com.jalvoria.mobile.appyparking.core.util.NetworkStatusHelper
import com.jalvoria.mobile.appyparking.core.util.slideMessenger.SlideMessageType
import com.jalvoria.mobile.appyparking.core.util.slideMessenger.SlideMessenger

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

import org.joda.time.DateTime
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

import android.content.SharedPreferences

import timber.log.Timber

abstract class BaseActivity : AppCompatActivity() {

    companion object {
        /**
         * Window in milliseconds within which a second back press counts as confirming the first.
         */
        private const val BACK_CLICK_TIME_INTERVAL = 2000L
        private const val APP_BACKGROUND_FOR_LONG_DURATION_MINUTES: Int = 10

        /**
         * Lives in the companion, so every BaseActivity instance shares it and it outlives the
         * activity that set it; once true, each onStart calls notifyAppWasBackgroundForLong until
         * resetAppWasBackgroundForLongNotificationFlag clears it.
         */
        private var appWasBackgroundForLongNotificationFlag = false
    }

    protected object Constants {
        const val DISCARD_CHANGES_ACTION_ID: Int = 0
    }

    protected fun askUserForDiscardChangesConfirmation() {
        ConfirmationDialogFragment.show(
            supportFragmentManager,
            Constants.DISCARD_CHANGES_ACTION_ID,
            R.string.parking_options_confirmation_dialog_title,
            R.string.parking_options_confirmation_dialog_message,
            R.string.parking_options_confirmation_dialog_discard_button,
            R.string.parking_options_confirmation_dialog_cancel_button
        )
    }

    val toaster by inject<Toaster>()
    /**
     * Koin receives this activity as a parameter when it builds the messenger.
     */
    protected val slideMessenger by inject<SlideMessenger> { parametersOf(this) }
    internal val networkStatusHelper by inject<NetworkStatusHelper>()
    /**
     * Read only for the "APP_BACKGROUNDED_TIME" string in checkIfAppWasOnBackgroundForLong.
     */
    private val defaultSharedPreferences by inject<SharedPreferences>(named("default_shared_preferences"))

    /**
     * Epoch millis of the last press that showed the toast; with the start value 0, 0 + 2000 is
     * never after the current time, so the first press is never taken as a second one.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Runtime subclass name, so log lines carry the concrete activity's name.
     */
    private val logTag = javaClass.simpleName

    private var resumed = false
    protected var started = false

    /**
     * Each container is cleared, not disposed, in its callback, so it stays usable for
     * subscriptions added after a restart or resume.
     */
    private val onPauseDisposables: CompositeDisposable = CompositeDisposable()
    private val onStopDisposables: CompositeDisposable = CompositeDisposable()
    private val onDestroyDisposables: CompositeDisposable = CompositeDisposable()

    /**
     * Enabled from the start; handleDoubleBackPress runs only when the subclass hook returns false
     * and doublePress is true.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val handled = this@BaseActivity.handleOnBackPressed()
            if (!handled) {
                if (backPressBehaviour().doublePress) {
                    handleDoubleBackPress()
                } else {
                    // doublePress false forces blockPress false by the init check, so the press
                    // simply closes this activity.
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // savedInstanceState is null only on a fresh creation, not when the activity is recreated
        // from saved state.
        taggedTimber.i("onCreate, clean start = %b", savedInstanceState == null)
        super.onCreate(savedInstanceState)
        // Registering with this activity as lifecycle owner removes the callback automatically
        // when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onStart() {
        taggedTimber.i("onStart")
        super.onStart()
        started = true
        // The subscription is added to onStopDisposables, so each start/stop pair holds exactly
        // one subscription.
        observeInternetConnection()

        // The check only sets the shared flag; the flag, not this result, decides the
        // notification, so activities started later are also notified.
        if (checkIfAppWasOnBackgroundForLong()) {
            appWasBackgroundForLongNotificationFlag = true
            Timber.d("App was on background for long!")
        }

        if (appWasBackgroundForLongNotificationFlag) {
            notifyAppWasBackgroundForLong()
        }
    }

    /**
     * Example: stored time 12:00 gives a limit of 12:10, so a call at 12:11 returns true; a call
     * at 12:10 exactly, a missing stored value or a foreground app returns false.
     */
    private fun checkIfAppWasOnBackgroundForLong(): Boolean {
        if (App.isInForeground().not()) {
            val time = defaultSharedPreferences.getString("APP_BACKGROUNDED_TIME", null)
            if (time != null) {
                val backgroundedTime = DateTime.parse(time)
                val backgroundDateTimeLimit: DateTime = backgroundedTime.plusMinutes(APP_BACKGROUND_FOR_LONG_DURATION_MINUTES)
                if (DateTime.now().isAfter(backgroundDateTimeLimit)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Clears the flag for all instances; without this call every later onStart keeps notifying.
     */
    open fun resetAppWasBackgroundForLongNotificationFlag() {
        appWasBackgroundForLongNotificationFlag = false
    }

    /**
     * The default reaction closes this activity; because the flag stays set, each BaseActivity
     * that starts afterwards with this default also finishes until the flag is reset.
     */
    open fun notifyAppWasBackgroundForLong() {
        finish()
    }

    override fun onRestart() {
        taggedTimber.i("onRestart")
        super.onRestart()
    }

    override fun onResume() {
        taggedTimber.i("onResume")
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        taggedTimber.i("onPause")
        // Disposes everything registered with disposeOnPause before the superclass pause runs.
        onPauseDisposables.clear()
        super.onPause()
        resumed = false
    }

    override fun onStop() {
        taggedTimber.i("onStop")
        onStopDisposables.clear()
        super.onStop()
        started = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        taggedTimber.i("onSaveInstanceState")
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        taggedTimber.i("onDestroy")
        onDestroyDisposables.clear()
        super.onDestroy()
    }

    /**
     * Extension form lets subclasses chain subscribe(...).disposeOnPause() directly.
     */
    protected fun Disposable.disposeOnPause() {
        onPauseDisposables.add(this)
    }

    protected fun Disposable.disposeOnStop() {
        onStopDisposables.add(this)
    }

    protected fun Disposable.disposeOnDestroy() {
        onDestroyDisposables.add(this)
    }

    /**
     * JvmName is needed because this overload and the extension above would otherwise compile to
     * the same JVM signature taking one Disposable.
     */
    @JvmName("disposeOnPauseOf")
    protected fun disposeOnPause(disposable: Disposable) = disposable.disposeOnPause()

    @JvmName("disposeOnDestroyOf")
    protected fun disposeOnDestroy(disposable: Disposable) = disposable.disposeOnDestroy()

    open fun focusableView(): View? {
        // Override this method to provide a focusable view
        return null
    }

    fun toastMe(message: Int) {
        toaster.show(message)
    }

    /**
     * Timber.tag applies to the next log call only, so the tag is set again on each read of this
     * property.
     */
    private val taggedTimber: Timber.Tree
        get() = Timber.tag(logTag)

    /**
     * This method can have 3 behaviours, the default i.e. doublePress=true, BackClick on the task root will show
     * Toast in case of first click, on second click, it will finish the activity; elsewhere it simply finishes the current activity.
     * @param doublePress=false, BackClick will simply finish the current activity.
     * @param blockPress=true, BackClick will show Toast in case of first click, on second click, it will close the app.
     *
     * @return backPressBehaviour variant
     */
    open fun backPressBehaviour() = BackPressBehaviour()

    /**
     * Override this to handle back press event, for example to collapse bottom sheet, if this returns true handleDoubleBackPress() will be skipped.
     */
    protected open fun handleOnBackPressed(): Boolean = false

    /**
     * Example: toast shown at t=1000, next press at t=2500 gives 3000 > 2500, a second press. With
     * blockPress it calls finishAffinity; without it, a non-root activity finishes even on the
     * first press and only the task root needs the second press. Any other case shows the toast
     * and restarts the window.
     */
    private fun handleDoubleBackPress() {
        // Strict comparison: a press exactly 2000 ms after the toast counts as a new first press.
        val isSecondPress = lastBackPressTime + BACK_CLICK_TIME_INTERVAL > System.currentTimeMillis()
        val blockPress = backPressBehaviour().blockPress

        if (blockPress && isSecondPress) {
            finishAffinity()
        } else if (blockPress.not() && (isTaskRoot.not() || isSecondPress)) {
            finish()
        } else {
            toaster.show(R.string.back_press_message, Toast.LENGTH_LONG)
            lastBackPressTime = System.currentTimeMillis()
        }

    }

    protected fun observeInternetConnection() {
        // Emissions are handled on the main thread; each of the three error states shows a slide
        // message whose passed lambda sets the helper's state back to NONE, and NONE dismisses the
        // connection error message.
        networkStatusHelper.observeNetworkErrorState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ networkState ->
                when (networkState) {
                    NetworkConnectionErrorState.NO_INTERNET -> {
                        slideMessenger.showMessage(
                            SlideMessageType.NO_INTERNET,
                            {
                                networkStatusHelper.updateErrorState(NetworkConnectionErrorState.NONE)
                            })
                    }

                    NetworkConnectionErrorState.LOW_INTERNET -> {
                        slideMessenger.showMessage(
                            SlideMessageType.LOW_INTERNET,
                            {
                                networkStatusHelper.updateErrorState(NetworkConnectionErrorState.NONE)
                            })
                    }

                    NetworkConnectionErrorState.SERVER_NOT_AVAILABLE -> {
                        slideMessenger.showMessage(
                            SlideMessageType.SERVER_NOT_AVAILABLE,
                            {
                                networkStatusHelper.updateErrorState(NetworkConnectionErrorState.NONE)
                            })
                    }

                    NetworkConnectionErrorState.NONE -> slideMessenger.dismissConnectionErrorMessage()
                    else -> {}
                }
            }) { error ->
                Timber.e("Error on observeInternetConnection()", error)
                FirebaseCrashlytics.getInstance().log("Error on observeInternetConnection()")
                FirebaseCrashlytics.getInstance().recordException(error)
            }.disposeOnStop()
    }
}
