/*
 * Drives the choice drawer sheet: button taps report selections to the view model and the tour
 * helper, and the chevron and title follow drag progress and settled states. A smart-city
 * visibility stream shows or hides the location-and-pay option and resizes the root. Settled
 * states are written back to the view model's content as an expanded flag, which defaultState
 * reads to pick the opening state.
 */
package com.jalvoria.mobile.appyparking.ui.main.helper

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.ViewChoiceDrawerSheetBinding
import com.jalvoria.mobile.appyparking.domain.util.BottomSheetStorageState
import com.jalvoria.mobile.appyparking.ui.main.BottomSheetActions
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.main.producttour.ChoiceDrawerTourType
import com.jalvoria.mobile.appyparking.ui.main.producttour.ProductTourStartHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import timber.log.Timber

class ChoiceDrawerPreviewHelper(
    private val binding: ViewChoiceDrawerSheetBinding,
    private val bottomSheetStorage: BottomSheetStorageState,
    private val bottomSheetHelper: BottomSheetActions,
    private val viewModel: MainViewModel,
    productTourStartHelper: ProductTourStartHelper

) : SheetPreviewHelper {

    /**
     * Cleared rather than disposed on detach, so it still accepts the smart-city subscription
     * again on reattach.
     */
    private val disposeBag = CompositeDisposable()

    /**
     * Last settled state passed to customiseWithNewState. It is -1 until then, which
     * refreshOnResume treats as nothing to restore, since every BottomSheetBehavior state constant
     * is positive.
     */
    private var latestState: Int = -1

    init {

        binding.btnCollapseToggle.setOnClickListener {
            bottomSheetHelper.toggle()
        }

        binding.btnSelectLocationPay.setSafeClickListener {
            viewModel.setChoiceDrawerSelection(ChoiceDrawerOption.SELECT_LOCATION_CODE_PAY)
            productTourStartHelper.onProductTourOptionClicked(ChoiceDrawerTourType.SELECT_LOCATION_AND_PAY)
        }

        binding.btnFindParkingNearDestination.setSafeClickListener {
            viewModel.setChoiceDrawerSelection(ChoiceDrawerOption.FIND_PARKING_NEAR_DESTINATION)
            productTourStartHelper.onProductTourOptionClicked(ChoiceDrawerTourType.PARKING_NEAR_DESTINATION)
        }

        binding.btnParkSmarterKerbPilot.setSafeClickListener {
            viewModel.onRequestStartKerbPilot.onNext(Unit)
        }

        setupSubscriptionStatesUI()

        binding.btnSelectLocationPayGroup.visibility = View.GONE
        subscribeSmartCityVisibility()
        // The first attach finds the init subscription still in the bag, so the size check avoids
        // subscribing twice. After a detach has cleared the bag, attaching subscribes again.
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (disposeBag.size() == 0) subscribeSmartCityVisibility()
            }

            override fun onViewDetachedFromWindow(v: View) {
                disposeBag.clear()
            }
        })
    }

    private fun subscribeSmartCityVisibility() {
        val smartCityOnboardingSub = viewModel.isSmartCityVisibleObservable.applyDefaultSchedulers().subscribe { visible ->
                binding.btnSelectLocationPayGroup.visibility = if (visible) View.VISIBLE else View.GONE
                // Each emission replaces the root's layout params with full width and the height
                // from measureMaxHeight, so the sheet grows or shrinks with the option.
                binding.root.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measureMaxHeight())
            }

        smartCityOnboardingSub.addTo(disposeBag)
    }

    override fun measurePeekHeight(): Int = binding.root.resources.getDimensionPixelSize(R.dimen.choice_drawer_fragment_height_peek)

    /**
     * Uses the max dimension while the location-and-pay button is visible and the medium one
     * otherwise.
     */
    override fun measureMaxHeight(): Int =
        if (binding.btnSelectLocationPay.visibility == View.VISIBLE) {
            binding.root.resources.getDimensionPixelSize(R.dimen.choice_drawer_fragment_height_max)
        } else {
            binding.root.resources.getDimensionPixelSize(R.dimen.choice_drawer_fragment_height_med)
        }

    override fun defaultState(): Int {
        // Opens expanded only when the current content is a choice drawer flagged expanded; null
        // or any other content gives collapsed.
        val state = viewModel.bottomSheetContentSubject.value
        return if (state is BottomSheetContent.ChoiceDrawer && state.expanded) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun setupSubscriptionStatesUI() {
        // A null status counts as not free, so it gets the standard icon with 15dp padding; the
        // free plan gets its own icon with 10dp.
        val subscriptionStatus = viewModel.subscriptionStatusState.value
        if (subscriptionStatus?.isFreePlan() == true) {
            binding.btnParkSmarterKerbPilot.setIconResource(R.drawable.ic_choice_option_kerbpilot_freemium)
            binding.btnParkSmarterKerbPilot.iconPadding = UIUtils.dpToPx(10F, binding.root.resources).toInt()
        } else {
            binding.btnParkSmarterKerbPilot.setIconResource(R.drawable.ic_choice_option_kerbpilot)
            binding.btnParkSmarterKerbPilot.iconPadding = UIUtils.dpToPx(15F, binding.root.resources).toInt()
        }
    }

    /**
     * The only caller passes the same view model as the field. Expanded and collapsed flip the
     * chevron and publish the expanded flag; any other state only updates latestState.
     */
    private fun customiseWithNewState(newState: Int, viewModel: MainViewModel) {
        latestState = newState
        when (newState) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                binding.btnCollapseToggle.setImageDrawable(
                    ContextCompat.getDrawable(binding.root.context, R.drawable.ic_chevron_up)
                )
                binding.btnCollapseToggle.scaleY = -1F
                binding.btnCollapseToggle.pivotY = binding.btnCollapseToggle.measuredHeight / 2f

                (viewModel.bottomSheetContentSubject.value as? BottomSheetContent.ChoiceDrawer)?.also {
                    viewModel.choiceDrawerDesireExpandedSubject.onNext(true)
                    viewModel.bottomSheetContentSubject.onNext(it.copy(expanded = true))
                }
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                binding.btnCollapseToggle.setImageDrawable(
                    ContextCompat.getDrawable(binding.root.context, R.drawable.ic_chevron_up)
                )
                binding.btnCollapseToggle.scaleY = 1F
                binding.btnCollapseToggle.pivotY = binding.btnCollapseToggle.measuredHeight / 2f

                (viewModel.bottomSheetContentSubject.value as? BottomSheetContent.ChoiceDrawer)?.also {
                    viewModel.choiceDrawerDesireExpandedSubject.onNext(false)
                    viewModel.bottomSheetContentSubject.onNext(it.copy(expanded = false))
                }
            }
        }
    }

    fun onStateChanged(newState: Int) {
        // Reads the state from the sheet helper, and newState is only logged. Nothing is changed
        // while the sheet is dragging.
        val currentState = bottomSheetHelper.state
        Timber.d("onStateChanged($newState) on $currentState")
        if (currentState != BottomSheetBehavior.STATE_DRAGGING) {
            customiseWithNewState(currentState, viewModel)
        }
    }

    fun onExpandingPercentageChanged(percentExpanded: Float) {
        Timber.d("onExpandingPercentageChanged($percentExpanded")

        // Scale the title text and flip the toggle chevron with the slide progress.
        val pivotX = percentExpanded * 2.0f
        val newTextSize = TEXT_VIEW_SIZE_MIN + pivotX
        // The size is applied in a posted runnable, so it lands on a later pass. The coercion
        // keeps it within 20 to 22 sp if the percentage leaves the 0 to 1 range.
        binding.textView.post {
            binding.textView.textSize = newTextSize.coerceIn(TEXT_VIEW_SIZE_MIN, TEXT_VIEW_SIZE_MAX)
            binding.textView.requestLayout()
        }
        binding.btnCollapseToggle.scaleY = -(pivotX - 1f)
        binding.btnCollapseToggle.pivotY = binding.btnCollapseToggle.measuredHeight / 2f
    }

    override fun refreshOnResume() {
        // Skips the text size when the drawer is not on screen or no state has settled yet; any
        // recorded state other than collapsed gets the maximum size.
        if (binding.root.isShown && latestState > 0) {
            // Restore the text size for the last settled sheet state.
            binding.textView.post {
                binding.textView.textSize = if (latestState == BottomSheetBehavior.STATE_COLLAPSED) {
                    TEXT_VIEW_SIZE_MIN
                } else {
                    TEXT_VIEW_SIZE_MAX
                }
            }
        }
        // Runs on every resume, shown or not, so a plan change while paused updates the icon.
        setupSubscriptionStatesUI()
    }

    companion object {
        private const val TEXT_VIEW_SIZE_MAX = 22F
        private const val TEXT_VIEW_SIZE_MIN = 20F
    }
}
