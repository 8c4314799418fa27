/*
 * Binds the debug screen to BuildVersionViewModel. The RxJava streams for the two labels, the two
 * spinners and the fetch state are observed on the main thread and handed to disposeOnDestroy. The
 * 24h duration and the fake date-time come as LiveData tied to this activity's lifecycle. Tapping
 * either value opens a picker dialog seeded with the current value, and the picker answers through
 * the Callback interfaces this activity implements, which pass the choice back to the view model.
 */
package com.jalvoria.mobile.appyparking.ui.buildVersion

import android.os.Bundle
import android.widget.SimpleAdapter
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivityBuildVersionBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.joda.time.DateTime

/**
 * In-house debug screen, opened from the drawer's debug entry: build and version numbers, the
 * environment and index selectors, the 24h subscription length and the fake date-time.
 */
class BuildVersionActivity : BaseActivity(), DatePickerDialogFragment.Callback,
    DurationPickerDialogFragment.Callback {

    private lateinit var binding: ActivityBuildVersionBinding
    private val viewModel by userSessionScopedViewModel<BuildVersionViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBuildVersionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.navigationButton.setSafeClickListener { finish() }

        // observeOn moves each emission to the main thread before any view is touched.
        viewModel.buildNumber
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { buildNumber -> binding.buildNumberLabel.text = buildNumber }
            .disposeOnDestroy()
        viewModel.versionNumber
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { versionNumber -> binding.versionNumberLabel.text = versionNumber }
            .disposeOnDestroy()

        // Both spinners show the KEY entry of each map; position 0 is the placeholder the view
        // model ignores.
        viewModel.environmentSelector
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { data ->
                binding.spinnerEnv.adapter = spinnerAdapter(data)
                // Every emission replaces the adapter and sets the listener again, so the spinner
                // shows the latest list; the selections go to the listener held by the view model.
                binding.spinnerEnv.onItemSelectedListener = viewModel.environmentSelectorListener
            }
            .disposeOnDestroy()
        viewModel.indexSelector
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { data ->
                binding.spinnerIndex.adapter = spinnerAdapter(data)
                binding.spinnerIndex.onItemSelectedListener = viewModel.indexSelectorListener
            }
            .disposeOnDestroy()
        // The index spinner is disabled while a fetch runs, so no other index can be picked
        // mid-fetch.
        viewModel.isFetching
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isFetching -> binding.spinnerIndex.isEnabled = !isFetching }
            .disposeOnDestroy()

        // Observed with this activity as lifecycle owner, so updates stop once it is destroyed;
        // only the minutes of the Duration are shown.
        viewModel.sub24hDuration.observe(this) { duration ->
            binding.tvExpiredTimeValue.text = "${duration.minutes} min"
        }
        viewModel.fakeDateTime.observe(this) { dateTime ->
            binding.tvFakeDateTimeValue.text = dateTime.toString()
        }
        binding.tvExpiredTimeValue.setSafeClickListener {
            // LiveData.value is nullable until a first value is set, so the picker can be opened
            // with null.
            DurationPickerDialogFragment.showIfNotShown(supportFragmentManager, viewModel.sub24hDuration.value)
        }
        binding.tvFakeDateTimeValue.setSafeClickListener {
            DatePickerDialogFragment.showIfNotShown(supportFragmentManager, viewModel.fakeDateTime.value)
        }
    }

    /**
     * Called by the duration picker through its Callback; the label changes only when
     * sub24hDuration emits the stored value.
     */
    override fun onDurationPicked(duration: Duration) {
        viewModel.set24hDuration(duration)
    }

    override fun onDatePicked(date: DateTime) {
        viewModel.setFakeDateTime(date)
    }

    /**
     * Each map in data becomes one row, and the value under BuildVersionViewModel.KEY fills
     * android.R.id.text1; the open list uses the platform's spinner dropdown layout.
     */
    private fun spinnerAdapter(data: List<Map<String, *>>) = SimpleAdapter(
        this,
        data,
        android.R.layout.simple_spinner_item,
        arrayOf(BuildVersionViewModel.KEY),
        intArrayOf(android.R.id.text1)
    ).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
}
