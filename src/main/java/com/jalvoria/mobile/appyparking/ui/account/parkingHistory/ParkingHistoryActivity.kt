/*
 * Hosts the parking history list and details screens as fragments in one container, driven by a
 * view model scoped to the user session. onCreate inflates the layout, tells the view model
 * whether this is a fresh start, wires the observers, then adds the list fragment. Selecting a
 * session in the view model pushes the details fragment onto the back stack. Every back stack
 * change retitles the app bar from the top entry's name. The help button's visibility and click
 * action follow a nullable callback emitted by the view model.
 */
package com.jalvoria.mobile.appyparking.ui.account.parkingHistory

import android.os.Bundle
import android.view.View
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.slideMessenger.SlideMessageType
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivityParkingHistoryBinding
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.details.ParkingHistoryDetailsFragment
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list.ParkingHistoryListFragment

class ParkingHistoryActivity : BaseActivity() {

    private lateinit var binding: ActivityParkingHistoryBinding
    private val viewModel: ParkingHistoryViewModel by userSessionScopedViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityParkingHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        with(UIUtils) { this@ParkingHistoryActivity.applyDecorFitsSystemWindows(
            binding.root,
            binding.appBarContentLayout,
            binding.root
        ) }

        // True only when there is no saved state, so the view model can tell a first launch from a
        // recreation.
        viewModel.onInitState(savedInstanceState == null)
        binding.appBarButton.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        setupObservers()
        showParkingHistoryListFragment()
        // After recreation the restored back stack fires no change event, so the title is set here
        // from the restored top entry.
        if (savedInstanceState != null) {
            setCorrectTitle()
        }
    }

    /**
     * Returns true when the press is consumed here. With the list and details entries stacked
     * (count 2), the details entry is popped. With only the list left, it returns false.
     */
    override fun handleOnBackPressed(): Boolean {
        val canPop = supportFragmentManager.backStackEntryCount > 1
        if (canPop) {
            supportFragmentManager.popBackStack()
        }
        return canPop
    }

    private fun setupObservers() {
        // A session already held when the observer registers was shown before; only later
        // selections open the details.
        var skipRetainedSession = viewModel.selectedSessionLiveData.value != null
        viewModel.selectedSessionLiveData.observe(this) {
            if (skipRetainedSession) {
                skipRetainedSession = false
            } else {
                // The details fragment is added only when no fragment with its tag exists, so
                // repeated selections do not stack duplicates.
                showParkingHistoryDetailsFragment()
            }
        }
        // Each emission shows one success message.
        viewModel.emailSentLiveData.observe(this) {
            slideMessenger.showMessage(
                SlideMessageType.SUCCESS, R.string.parking_history_email_sent_message
            )
        }
        supportFragmentManager.addOnBackStackChangedListener {
            setCorrectTitle()
        }
        // A null callback hides the button and clears its listener. A non-null callback shows it
        // and routes taps through setSafeClickListener.
        viewModel.helpButtonStateLiveData.observe(this) { callback ->
            binding.appBarActionHelp.visibility = if (callback == null) {
                View.GONE
            } else {
                View.VISIBLE
            }
            if (callback == null) {
                binding.appBarActionHelp.setOnClickListener(null)
            } else {
                binding.appBarActionHelp.setSafeClickListener {
                    callback.onHelpButtonClick()
                }
            }
        }
    }

    /**
     * For example, with the stack [list, details] the count is 2, so entry 1 is read and its name
     * selects the details title. An empty stack or an unknown name leaves the title unchanged.
     */
    private fun setCorrectTitle() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            when (supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name) {
                "ParkingHistoryListFragment" -> {
                    binding.appBarTitle.setText(R.string.parking_history_list_title)
                }
                "ParkingHistoryDetailsFragment" -> {
                    binding.appBarTitle.setText(R.string.parking_history_details_title)
                }
            }
        }
    }

    private fun showParkingHistoryListFragment() {
        val fragmentManager = supportFragmentManager
        // The tag lookup keeps the list fragment from being added twice when the activity is
        // recreated and the fragment is restored.
        val fragment = fragmentManager.findFragmentByTag("ParkingHistoryListFragment")
        if (fragment == null) {
            fragmentManager.beginTransaction().apply {
                // This entry name must match the string that setCorrectTitle compares against.
                addToBackStack("ParkingHistoryListFragment")
                add(
                    R.id.fragmentContainer,
                    ParkingHistoryListFragment::class.java,
                    null,
                    "ParkingHistoryListFragment"
                )
                commit()
            }
        }
    }

    private fun showParkingHistoryDetailsFragment() {
        val fragmentManager = supportFragmentManager
        val fragment = fragmentManager.findFragmentByTag("ParkingHistoryDetailsFragment")
        if (fragment == null) {
            fragmentManager.beginTransaction().apply {
                // This entry name must match the string that setCorrectTitle compares against.
                addToBackStack("ParkingHistoryDetailsFragment")
                add(
                    R.id.fragmentContainer,
                    ParkingHistoryDetailsFragment::class.java,
                    null,
                    "ParkingHistoryDetailsFragment"
                )
                commit()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The view model is notified after the framework has saved the activity state.
        viewModel.onSaveState()
    }
}
