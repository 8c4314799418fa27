/*
 * Hosts a paged tour whose page count comes from BenefitsTourPageSpec. The skip, back and next
 * buttons each log a CTA analytics event tagged with the current page index before acting. Back
 * and next move the pager one page. Back on the first page closes the activity, while next on the
 * last page, like skip, marks the tour passed and moves to the screen the flow manager returns. On
 * a fresh launch with the animate_transition extra, the first page's animation is held off until
 * the circular reveal of the root view calls back.
 */
package com.jalvoria.mobile.appyparking.ui.benefitstour

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.CircularRevealAnimation
import com.jalvoria.mobile.appyparking.core.util.SpanString
import com.jalvoria.mobile.appyparking.databinding.ActivityBenefitsTourBinding
import com.jalvoria.mobile.appyparking.ui.flows.InitialFlowUtils
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManager
import com.jalvoria.mobile.appyparking.ui.flows.ScreenStatusProvider
import org.koin.android.ext.android.getDefaultScope
import org.koin.android.ext.android.inject

class BenefitsTourActivity : BaseActivity() {

    private lateinit var binding: ActivityBenefitsTourBinding

    private val screenStatusProvider: ScreenStatusProvider by inject()
    /**
     * Resolved from the user session scope when the activity object is constructed, unlike the
     * injected services around it, which Koin resolves lazily on first use.
     */
    private val screenFlowManager: ScreenFlowManager =
        getDefaultScope().get<UserSessionScopeHelper>().get<ScreenFlowManager>()
    private val analyticsService: AnalyticsService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBenefitsTourBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The %img placeholder after the label is replaced with the arrow drawable; checkNotNull
        // throws IllegalStateException if the drawable cannot be loaded.
        binding.next.text = SpanString("${getString(R.string.next)}  %img")
            .substitutePatternWithImage(
                "%img",
                checkNotNull(ContextCompat.getDrawable(this, R.drawable.ic_arrow_next))
            )

        val pagerAdapter = BenefitsTourPagerAdapter(this)
        binding.pager.adapter = pagerAdapter

        binding.skip.setOnClickListener {
            // Each handler ignores taps once the activity is finishing, so a tap after finish()
            // neither logs an event nor navigates.
            if (isFinishing) {
                return@setOnClickListener
            }
            analyticsService.addAction(
                AnalyticsEvent.CTA(
                    button = AnalyticsButtonNames.Skip(
                        innerScreen = AnalyticsScreenNames.analyticsGetInnerScreenNameFromIndex(
                            currentItem = binding.pager.currentItem
                        )
                    ),
                    screenName = AnalyticsScreenNames.benefitTour
                )
            )

            finishBenefitsTour()
        }

        binding.back.setOnClickListener {
            if (isFinishing) {
                return@setOnClickListener
            }
            analyticsService.addAction(
                AnalyticsEvent.CTA(
                    button = AnalyticsButtonNames.Back(
                        innerScreen = AnalyticsScreenNames.analyticsGetInnerScreenNameFromIndex(
                            currentItem = binding.pager.currentItem
                        )
                    ),
                    screenName = AnalyticsScreenNames.benefitTour
                )
            )

            // On the first page, back closes the tour without marking it passed; otherwise it
            // moves one page to the left.
            if (binding.pager.currentItem == 0) {
                finish()
            } else {
                binding.pager.currentItem = binding.pager.currentItem - 1
            }
        }

        binding.next.setOnClickListener {
            if (isFinishing) {
                return@setOnClickListener
            }
            analyticsService.addAction(
                AnalyticsEvent.CTA(
                    button = AnalyticsButtonNames.Next(
                        innerScreen = AnalyticsScreenNames.analyticsGetInnerScreenNameFromIndex(
                            currentItem = binding.pager.currentItem
                        )
                    ),
                    screenName = AnalyticsScreenNames.benefitTour
                )
            )

            // The last index is the spec count minus one: with four specs, a tap on index 3 ends
            // the tour, while a tap on index 2 moves to page 3.
            if (binding.pager.currentItem == BenefitsTourPageSpec.values().size - 1) {
                finishBenefitsTour()
            } else {
                binding.pager.currentItem = binding.pager.currentItem + 1
            }
        }

        binding.pagerIndicator.setViewPager2(binding.pager)

        // savedInstanceState is null only on a fresh launch, so the reveal runs once and is not
        // replayed after recreation such as a rotation.
        if (savedInstanceState == null && intent.getBooleanExtra("animate_transition", false)) {
            allowFirstPageAnimation(pagerAdapter, false)
            CircularRevealAnimation.revealView(binding.root) {
                allowFirstPageAnimation(pagerAdapter, true)
            }
        }
    }

    /**
     * Sets the flag on the adapter for a first page that has not been created yet. It also sets it
     * on the first page fragment if the FragmentManager already holds it, since either case can
     * hold when this runs.
     */
    private fun allowFirstPageAnimation(
        pagerAdapter: BenefitsTourPagerAdapter,
        animationAllowed: Boolean
    ) {
        pagerAdapter.firstPageAnimationAllowed = animationAllowed
        // ViewPager2 tags its page fragments with "f" followed by the item id
        val fragmentTag = "f${pagerAdapter.getItemId(0)}"
        // With the adapter's default item ids, the id equals the position, so this looks up "f0";
        // the result is null until the pager has created that page.
        val fragment =
            supportFragmentManager.findFragmentByTag(fragmentTag) as BenefitsTourPageFragment?
        fragment?.allowAnimation(animationAllowed)
    }

    private fun finishBenefitsTour() {
        // Shared by skip and by next on the last page: marks the tour passed, then navigates with
        // animation to whatever screen nextScreenForBenefit returns.
        screenStatusProvider.setBenefitsTourPassed()
        with(InitialFlowUtils) {
            goToInitialFlowScreen(
                screenFlowManager.nextScreenForBenefit(),
                animated = true
            )
        }
    }

    /**
     * Returns true when the press is consumed here, either while finishing or when stepping back
     * one page; on the first page it returns false and leaves the press unhandled. Unlike the back
     * button, this logs no analytics event.
     */
    override fun handleOnBackPressed(): Boolean {
        if (isFinishing) {
            return true
        }

        return if (binding.pager.currentItem == 0) {
            false
        } else {
            binding.pager.currentItem = binding.pager.currentItem - 1
            true
        }
    }
}
