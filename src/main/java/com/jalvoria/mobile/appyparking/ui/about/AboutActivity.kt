/*
 * Shows an about screen whose privacy-policy and terms-of-use buttons each record an analytics CTA
 * action and then open the matching web view screen. The screen slides in from the right when
 * created. Closing it by the app bar button or by back goes through finishWithAnimation, so it
 * always slides out to the right. The click listeners are built when the activity is constructed,
 * but analyticsService is only resolved on the first click because `by inject()` is lazy.
 */
package com.jalvoria.mobile.appyparking.ui.about

import android.os.Bundle
import android.view.View
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.SafeClickListener
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.databinding.ActivityAboutBinding
import com.jalvoria.mobile.appyparking.ui.terms.GenericWebViewActivity
import org.koin.android.ext.android.inject
import timber.log.Timber

class AboutActivity : BaseActivity() {

	private lateinit var binding: ActivityAboutBinding
	private val analyticsService: AnalyticsService by inject()
	private val termsOfUseClickListener = SafeClickListener {
		Timber.d("Terms of use clicked")
		analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.TermsOfUse))
		GenericWebViewActivity.openTermsOfUseScreen(this)
	}

	private val privacyPolicyClickListener = SafeClickListener {
		Timber.d("Privacy policy clicked")
		analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.PrivacyPolicy))
		GenericWebViewActivity.openPrivacyPolicyScreen(this)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityAboutBinding.inflate(layoutInflater)
		setContentView(binding.root)

		// Called right after setContentView so the enter animation applies to this screen's
		// opening, while the screen underneath stays still.
		overridePendingTransition(
			R.anim.slide_from_right,
			R.anim.act_transition_no_animation
		)

		with(UIUtils) { applyDecorFitsSystemWindows(
			binding.root,
			binding.appBarContentLayout,
			binding.root
		) }

		binding.appBarButton.setOnClickListener {
			finishWithAnimation()
		}

		binding.privacyButton.root.setOnClickListener(privacyPolicyClickListener)
		binding.termsButton.root.setOnClickListener(termsOfUseClickListener)
	}

	/**
	 * Back presses take the same animated exit as the app bar button, and true is returned on
	 * every call.
	 */
	override fun handleOnBackPressed(): Boolean {
		finishWithAnimation()
		return true
	}

	/**
	 * overridePendingTransition must follow finish() so the slide-to-right animation is applied to
	 * this activity's exit rather than to its entry.
	 */
	private fun finishWithAnimation() {
		finish()
		overridePendingTransition(
			R.anim.act_transition_no_animation,
			R.anim.slide_to_right
		)
	}
}
