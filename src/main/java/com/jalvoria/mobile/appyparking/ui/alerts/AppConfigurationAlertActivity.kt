/*
 * Shows a blocking alert screen whose image, message, button text and title come from the view
 * model's streams. The four views stay hidden until every one of those streams has emitted at
 * least once; then setupUI binds them. Each time the screen resumes, the view model rechecks the
 * status, and a later GOOD status closes the screen. The proceed button passes the current status
 * and an optional url back here. Depending on the status, the screen then opens a store page or
 * link, or shows a toast.
 */
package com.jalvoria.mobile.appyparking.ui.alerts

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.jalvoria.mobile.appyparking.core.Toaster
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.ActivityAppConfigurationAlertBinding
import com.jalvoria.mobile.appyparking.ui.startup.SplashScreenActivity
import io.reactivex.rxjava3.core.Observable
import org.koin.androidx.viewmodel.ext.android.getViewModel
import timber.log.Timber

class AppConfigurationAlertActivity : BaseActivity() {

    /**
     * The view model is resolved through Koin on first access, which happens in onCreate.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getViewModel<AppConfigurationAlertViewModel>()
    }

    /**
     * Assigned in onCreate before showComponents and setupUI touch any view.
     */
    private lateinit var binding: ActivityAppConfigurationAlertBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppConfigurationAlertBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Hidden first so the views never show empty or default content before the streams deliver
        // values.
        showComponents(false)

        // combineLatest emits only once all four sources have emitted, and map { } drops their
        // values so only their arrival counts. firstElement makes setupUI run a single time, so
        // its subscriptions are not added again on later emissions.
        val showContentListener = Observable.combineLatest(
            viewModel.image.map { },
            viewModel.message.map { },
            viewModel.buttonText.map { },
            viewModel.title.map { },
            { _, _, _, _ -> true }
        )
            .firstElement()
            .subscribe {
                setupUI()
                showComponents(true)
            }
        showContentListener.disposeOnDestroy()

        // skip(1) ignores the first status emitted, so only a status arriving after it can close
        // the screen.
        val autoCloseListener = viewModel.appVersionVersionStatusBehaviour
            .skip(1)
            .subscribe { status ->
                if (status == AppVersionConfigurationStatus.GOOD) {
                    // callingActivity is null when this screen was not started for a result, so
                    // there is no caller to fall back to and the splash screen is opened instead.
                    if (callingActivity == null) {
                        val intent = Intent(applicationContext, SplashScreenActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        finish()
                    }
                }
            }
        autoCloseListener.disposeOnDestroy()
    }

    private fun showComponents(show: Boolean) {
        binding.alertMessage.visibility = if (show) View.VISIBLE else View.GONE
        binding.alertImage.visibility = if (show) View.VISIBLE else View.GONE
        binding.alertProceedButton.visibility = if (show) View.VISIBLE else View.GONE
        binding.alertTitle.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Rechecks the status every time the screen comes back to the foreground, for example
        // after the user returns from the store.
        viewModel.checkStatus()
    }

    private fun setupUI() {
        // distinctUntilChanged skips rewriting a view when the same value is emitted again.
        viewModel.message
            .distinctUntilChanged()
            .subscribe {
                binding.alertMessage.text = it
            }.disposeOnDestroy()

        viewModel.image
            .distinctUntilChanged()
            .subscribe {
                // The value is a drawable resource id; a null leaves the current image in place.
                if (it != null) binding.alertImage.setImageDrawable(getDrawable(it))
            }.disposeOnDestroy()

        viewModel.buttonText
            .distinctUntilChanged()
            .subscribe {
                binding.alertProceedButton.text = it
            }.disposeOnDestroy()

        viewModel.title
            .distinctUntilChanged()
            .subscribe {
                binding.alertTitle.text = it
            }.disposeOnDestroy()

        binding.alertProceedButton.setSafeClickListener { onClickProceed() }
    }

    private fun onClickProceed() {
        // The callback receives the status and an optional url supplied by the view model.
        viewModel.clickProceed { alertType, url ->
            when (alertType) {
                AppVersionConfigurationStatus.MIN_VERSION -> {
                    val appPackageName: String = this.packageName
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url ?: "market://details?id=$appPackageName")
                            )
                        )
                    } catch (anfe: ActivityNotFoundException) {
                        Toaster(this).show("Please go into Play store to update the app")
                    }
                }
                AppVersionConfigurationStatus.NEW_VERSION -> TODO("Not yet implemented")
                AppVersionConfigurationStatus.SUSPENDED -> {
                    try {
                        if (url != null) {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } else {
                            Toaster(this).show("Please contact support")
                        }
                    } catch (e: ActivityNotFoundException) {
                        Toaster(this).show("Please contact support")
                    }
                    // The screen finishes whether or not the link could be opened.
                    this.finish()
                }
                AppVersionConfigurationStatus.GOOD -> {
                    Timber.d("Should not happen")
                }
                null -> Unit
            }
        }
    }
}
