/*
 * Shows Braze content cards in a screen that slides in from the right and slides back out when
 * closed. onCreate inflates the layout, fits it to the system windows and wires the app-bar
 * button. customizeContentCards then builds a ContentCardsFragment with update and view-binding
 * handlers, installs the card action listener and places the fragment in its container. Back
 * presses and the app-bar button both leave through finishWithAnimation.
 */
package com.jalvoria.mobile.appyparking.ui.marketing

import android.os.Bundle
import android.view.View
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.databinding.ActivityBrazeContenCardsBinding
import com.jalvoria.mobile.appyparking.ui.marketing.customHandlers.AppyContentCardViewBindingHandler
import com.braze.ui.contentcards.ContentCardsFragment
import com.braze.ui.contentcards.handlers.DefaultContentCardsUpdateHandler
import com.braze.ui.contentcards.managers.BrazeContentCardsManager
import org.koin.android.ext.android.inject

class AppyContentCardsActivity : BaseActivity() {

    private lateinit var binding: ActivityBrazeContenCardsBinding
    private val analyticsService: AnalyticsService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBrazeContenCardsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The incoming screen slides in from the right while the screen beneath stays still.
        overridePendingTransition(R.anim.slide_from_right, R.anim.act_transition_no_animation)
        with(UIUtils) { this@AppyContentCardsActivity.applyDecorFitsSystemWindows(
            binding.root,
            binding.appBarContentLayout,
            binding.root
        ) }
        binding.appBarButton.setOnClickListener { finishWithAnimation() }

        customizeContentCards()

        binding.activityContentCardsShowAll.visibility = View.GONE
    }

    private fun customizeContentCards() {
        val updateHandler = DefaultContentCardsUpdateHandler()
        val bindingHandler = AppyContentCardViewBindingHandler()
        val fragment = getCustomContentCardFragment()
        fragment.apply {
            setContentCardUpdateHandler(updateHandler)
            setContentCardsViewBindingHandler(bindingHandler)
        }
        // The listener is set on the shared manager instance rather than on the fragment, so it
        // stays in place until something else replaces it.
        BrazeContentCardsManager.instance
            .contentCardsActionListener = AppyCardActionListener(this, analyticsService)

        supportFragmentManager.beginTransaction().apply {
            // Using replace rather than add keeps a single cards fragment in the container when
            // onCreate runs again.
            replace(R.id.activity_content_cards_fragment_container, fragment)
            commit()
        }
    }

    private fun getCustomContentCardFragment(): ContentCardsFragment {
        return ContentCardsFragment()
    }

    /**
     * Back uses the same exit as the app-bar button, so the slide-out animation plays.
     */
    override fun handleOnBackPressed(): Boolean {
        finishWithAnimation()
        return true
    }

    private fun finishWithAnimation() {
        finish()
        // This must run after finish so the transition applies to this closing screen: the screen
        // beneath shows without animation and this one slides out to the right.
        overridePendingTransition(R.anim.act_transition_no_animation, R.anim.slide_to_right)
    }
}
