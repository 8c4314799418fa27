/*
 * Runs a search screen for places and location codes and hands the chosen item back to the
 * launching screen as an activity result. Intent extras seed the view model with the current
 * location, the starting tab and the authority list. Typed text goes through the text watcher to
 * the view model, whose combined results fill one shared adapter. Item clicks go back to the view
 * model, which answers through finishActivityWithDataLive or currentLocationResult, and
 * finishWithResult then sets RESULT_OK and closes. The tab strip is visible on the Recent and
 * Nearby tabs and hidden while typed-query results are shown; goingBack uses that visibility to
 * decide whether to close or to return to the tabs.
 */
package com.jalvoria.mobile.appyparking.ui.search

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvoria.mobile.appyparking.OSP_ID_SEARCH_REGEX
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.hideKeyboard
import com.jalvoria.mobile.appyparking.core.util.showKeyboard
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivityPlaceSearchBinding
import com.jalvoria.mobile.appyparking.domain.model.LatLng
import com.jalvoria.mobile.appyparking.network.NetworkConnectionException
import com.jalvoria.mobile.appyparking.ui.locationcodes.LocationCodeViewType
import com.jalvoria.mobile.appyparking.ui.locationcodes.LocationCodesScreenTabHelper
import com.jalvoria.mobile.appyparking.ui.search.content.SearchResultAdapter
import com.mapbox.geojson.Point
import timber.log.Timber

public class PlaceSearchActivity : BaseActivity() {
    /**
     * This reads the lateinit binding, so it throws if called before onCreate has inflated the
     * layout.
     */
    override fun focusableView(): View = binding.searchInput
    private lateinit var binding: ActivityPlaceSearchBinding
    private val viewModel: PlaceSearchViewModel by userSessionScopedViewModel()

    private lateinit var tabLayoutHelper: LocationCodesScreenTabHelper

    private val adapter = SearchResultAdapter()
    public var previousAdapter: SearchResultAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlaceSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        with(viewModel) {
            val extras = intent
            // From API 33 the typed getter is used; on older versions the safe cast yields null
            // when the extra is missing or is not a LatLng.
            currentLocation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getParcelableExtra(EXTRA_CURRENT_LOCATION, LatLng::class.java)
            } else {
                @Suppress("DEPRECATION")
                extras.getParcelableExtra<Parcelable>(EXTRA_CURRENT_LOCATION) as? LatLng
            }
            // When the extra is missing the default false selects the Recent tab.
            val startingWithNearby = extras.getBooleanExtra(EXTRA_SHOW_NEARBY_TAB, false)
            selectedTab.onNext(
                if (startingWithNearby) LocationCodeViewType.NEARBY
                else LocationCodeViewType.RECENT
            )
        }

        with(binding) {
            searchResults.adapter = adapter
            searchResults.layoutManager = LinearLayoutManager(this@PlaceSearchActivity)
            searchInput.addTextChangedListener(textChangingWatcher)
            // Input stays disabled behind the progress container until the first SearchResult
            // reaches showContent.
            showProgress()

            deleteButton.setOnClickListener {
                searchInput.editableText.clear()
            }

            navigationButton.setOnClickListener {
                goingBack()
            }
        }

        // Only the current-location, place and location-code rows act on a click; every other row
        // type is informational and the click is ignored.
        adapter.itemClickListener = { item ->
            when {
                item is SearchResultItem.CurrentLocation ->
                    handleCurrentLocationSelected()
                item is SearchResultItem.Place -> handlePlaceSelected(item)
                item is SearchResultItem.LocationCode -> handlePlaceSelected(item)
                item == SearchResultItem.Divider ||
                item is SearchResultItem.NotFound ||
                item == SearchResultItem.Warning ||
                item is SearchResultItem.NoRecentSearches ||
                item is SearchResultItem.LocationCodeNearbyNotFound ||
                item is SearchResultItem.LocationCodeInfoBanner ||
                item is SearchResultItem.ProgressIndicator -> Unit
                item is SearchResultItem.Title -> Unit
            }
        }

        // The pair holds the tab that produced the state and the state itself; only a SearchResult
        // changes the list, and the tab strip is hidden only for RESULTS.
        viewModel.combinedResults.observe(this) { (tabSource, state) ->
            when (state) {
                is PlaceSearchState.SearchResult -> {
                    showContent()
                    adapter.items = state.items
                    // This runs after every new list, so an exact ID-style query that matches a
                    // result title selects it without a tap.
                    autoSelectPlaceIfSearchByOspId()

                    if (tabSource != LocationCodeViewType.RESULTS) {
                        binding.tabLayout.visibility = View.VISIBLE
                    } else {
                        binding.tabLayout.visibility = View.GONE
                    }
                }

                is PlaceSearchState.Error -> {
                    // Connection problems are not reported with a toast
                    if (state.error !is NetworkConnectionException) {
                        toaster.show(R.string.error_data_fetching)
                    }
                }

                else -> Unit
            }
        }

        // Both the Success and Error branches finish the screen, so once a current-location lookup
        // starts the caller always gets a result, falling back to CurrentLocationWithoutData.
        viewModel.currentLocationResult.observe(this) { result ->
            when (result) {
                is ResultWithProgress.Progress -> {
                    showProgress()
                }

                is ResultWithProgress.Success -> {
                    finishWithResult(result.payload)
                }

                is ResultWithProgress.Error -> {
                    finishWithResult(PlaceSearchActivityResult.CurrentLocationWithoutData)
                }
            }

        }

        viewModel.analyticsShowScreen()

        viewModel.finishActivityWithDataLive.observe(this) { searchResult ->
            when (searchResult) {
                is SearchResultItem.Place -> {
                    // A missing point falls back to (0, 0). The label joins title and subtitle
                    // with one space, for example "Main St" and "Leeds" become "Main St Leeds".
                    val point = searchResult.point ?: Point.fromLngLat(0.0, 0.0)
                    finishWithResult(
                        PlaceSearchActivityResult.Place(
                            point,
                            "${searchResult.title} ${searchResult.subtitle}"
                        )
                    )
                }
                is SearchResultItem.LocationCode -> {
                    // The point falls back to (0, 0) here as well; entity and authority IDs come
                    // straight from the selected row.
                    finishWithResult(
                        PlaceSearchActivityResult.LocationCodePlace(
                            searchResult.entityId,
                            searchResult.authorityId,
                            0.0,
                            searchResult.point ?: Point.fromLngLat(0.0, 0.0),
                            searchResult.subtitle,
                            searchResult.title,
                            true,
                            searchResult.supportsPayments
                        )
                    )
                }
                else -> Unit
            }
        }

        // The authorities extra may be absent, in which case null is passed on unchanged.
        setupObservers(intent.getStringArrayListExtra(EXTRA_AUTHORITIES))

        // The helper starts on the tab chosen from the intent above, or Recent if selectedTab has
        // no value yet.
        tabLayoutHelper = LocationCodesScreenTabHelper(
            binding.tabLayout,
            viewModel.selectedTab.value ?: LocationCodeViewType.RECENT,
            object : LocationCodesScreenTabHelper.OnLocationCodesScreenTabSelectedListener {
                override fun onTabSelected(viewType: LocationCodeViewType) {
                    Timber.d("onTabSelected($viewType)")
                    viewModel.analyticsSwitchTabTo(viewType)
                    // Recent and Nearby update selectedTab, but Results does not, so goingBack can
                    // still restore the last real tab. setAdapter reuses cached state, so the list
                    // does not change when that state is null or not a SearchResult.
                    when (viewType) {
                        LocationCodeViewType.RECENT -> {
                            viewModel.selectedTab.onNext(viewType)
                            setAdapter(viewModel.recentResult.value)
                        }

                        LocationCodeViewType.NEARBY -> {
                            // Progress is shown before switching; if nearbyResult holds no
                            // SearchResult yet, the spinner stays until combinedResults emits one.
                            showProgress()
                            viewModel.selectedTab.onNext(viewType)
                            setAdapter(viewModel.nearbyResult.value)
                        }

                        LocationCodeViewType.RESULTS -> {
                            setAdapter(viewModel.searchResult.value)
                        }
                    }
                }
            })
    }

    /**
     * This is reached from the navigation button and from the watcher whenever the query becomes
     * empty. With the tabs visible it closes the screen; otherwise it leaves search mode and
     * redraws the tab content.
     */
    private fun goingBack() {
        if (binding.tabLayout.visibility == View.VISIBLE) {
            finish()
        } else {
            binding.tabLayout.visibility = View.VISIBLE

            // Clear the query without triggering the watcher again
            binding.searchInput.removeTextChangedListener(textChangingWatcher)
            with(binding) {
                // Without the detach above, clearing the text would call goingBack again, and
                // because the tab strip is now visible that call would finish the activity.
                searchInput.text = Editable.Factory.getInstance().newEditable("")
                invalidateDeleteButton("")
            }

            // The watcher is detached at this point, so the view model has to be told about the
            // empty query directly.
            viewModel.onQueryChanged("")

            // A null or Recent tab falls back to the recent list; Results leaves the adapter as it
            // is.
            when (viewModel.selectedTab.value) {
                LocationCodeViewType.NEARBY -> {
                    setAdapter(viewModel.nearbyResult.value)
                }
                LocationCodeViewType.RESULTS -> Unit
                else -> {
                    setAdapter(viewModel.recentResult.value)
                }
            }
            binding.searchInput.addTextChangedListener(textChangingWatcher)
        }
    }

    private fun setupObservers(authorities: List<String>?) {
        viewModel.observeLocationCodesForAuthorities(authorities)
    }

    /**
     * Errors and null states are ignored, so the current items and any visible progress stay
     * unchanged.
     */
    private fun setAdapter(value: PlaceSearchState?) {
        when (value) {
            is PlaceSearchState.SearchResult -> {
                adapter.items = value.items
                showContent()
            }

            is PlaceSearchState.Error -> Unit
            else -> Unit
        }
    }

    private fun handleCurrentLocationSelected() {
        with(viewModel) {
            // With no known location the screen closes at once. Otherwise the view model resolves
            // the location and reports back through currentLocationResult.
            if (currentLocation == null) {
                finishWithResult(PlaceSearchActivityResult.CurrentLocationWithoutData)
            } else {
                onCurrentLocationSelected()
            }
        }
    }

    private fun handlePlaceSelected(item: SearchResultItem.Place) {
        viewModel.handleItemSelected(item)
    }

    private fun handlePlaceSelected(item: SearchResultItem.LocationCode) {
        viewModel.handleItemSelected(item)
    }

    /**
     * The whole query must match the regex, and only a Place whose title equals the query exactly
     * is picked, the first one if there are several. With no match, nothing happens.
     */
    private fun autoSelectPlaceIfSearchByOspId() {
        if (!OSP_ID_SEARCH_REGEX.matches(binding.searchInput.text.toString())) return
        val currentText = binding.searchInput.text.toString()
        val locationResult = adapter
            .items
            .filterIsInstance<SearchResultItem.Place>()
            .firstOrNull { it.title == currentText }
        locationResult?.let { handlePlaceSelected(it) }
    }

    /**
     * Kotlin picks this overload at compile time when the argument is statically a
     * LocationCodePlace. Both overloads copy the two boolean flags from the launching intent, each
     * defaulting to false.
     */
    private fun finishWithResult(result: PlaceSearchActivityResult.LocationCodePlace) {
        setResult(
            RESULT_OK,
            Intent().apply {
                putExtra(EXTRA_SEARCH_RESULT, result)
                putExtra(EXTRA_MOVE_MAP_ON_CLOSE, intent.getBooleanExtra(EXTRA_MOVE_MAP_ON_CLOSE, false))
                putExtra(EXTRA_UPDATE_FIELD_WITHOUT_QUEUE, intent.getBooleanExtra(EXTRA_UPDATE_FIELD_WITHOUT_QUEUE, false))

            }
        )
        finish()
    }

    private fun finishWithResult(result: PlaceSearchActivityResult) {
        setResult(
            RESULT_OK,
            Intent().apply {
                putExtra(EXTRA_SEARCH_RESULT, result)
                putExtra(EXTRA_MOVE_MAP_ON_CLOSE, intent.getBooleanExtra(EXTRA_MOVE_MAP_ON_CLOSE, false))
                putExtra(EXTRA_UPDATE_FIELD_WITHOUT_QUEUE, intent.getBooleanExtra(EXTRA_UPDATE_FIELD_WITHOUT_QUEUE, false))
            }
        )
        finish()
    }

    /**
     * Detaching the watcher stops text changes made during teardown from reaching the view model
     * or goingBack.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.searchInput.removeTextChangedListener(textChangingWatcher)
    }

    private fun invalidateDeleteButton(query: String) {
        // INVISIBLE rather than GONE keeps the button's space, so the input does not change width
        // as text is typed or cleared.
        binding.deleteButton.visibility = if (query.isEmpty()) View.INVISIBLE else View.VISIBLE
    }

    /**
     * This is the counterpart of showProgress: it re-enables input, hides the progress container,
     * focuses the field and opens the keyboard.
     */
    private fun showContent() {
        with(binding) {
            searchInput.isEnabled = true
            deleteButton.isEnabled = true
            mainProgressContainer.visibility = View.GONE
            searchResults.visibility = View.VISIBLE
            searchInput.requestFocus()
            showKeyboard(searchInput)
        }
    }

    /**
     * The results list is not hidden here, so the progress container shows over whatever the list
     * already holds.
     */
    private fun showProgress() {
        with(binding) {
            searchInput.clearFocus()
            hideKeyboard(searchInput)
            searchInput.isEnabled = false
            deleteButton.isEnabled = false
            mainProgressContainer.visibility = View.VISIBLE
        }
    }

    /**
     * The watcher is a property initialised when the activity is constructed, so it already exists
     * when onCreate attaches it.
     */
    private val textChangingWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        // This fires on every edit. An empty query is both sent to the view model and turned into
        // a goingBack call, which is how clearing the field returns to the tabs.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            s?.let {
                val query = it.toString()
                invalidateDeleteButton(query)
                viewModel.onQueryChanged(query)
                if (query.isEmpty()) {
                    goingBack()
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * These keys are shared by the launching intent and the result intent; the two boolean flags
     * are read from the former and copied into the latter unchanged.
     */
    public companion object {
        public const val EXTRA_SEARCH_RESULT: String = "extra-search-result"
        public const val EXTRA_AUTHORITIES: String = "extra-authorities"
        public const val EXTRA_CURRENT_LOCATION: String = "extra-current-location"
        public const val EXTRA_SHOW_NEARBY_TAB: String = "extra-show-nearby-tab"
        public const val EXTRA_MOVE_MAP_ON_CLOSE: String = "extra-move-map-on-close"
        public const val EXTRA_UPDATE_FIELD_WITHOUT_QUEUE: String = "extra-udpate-field-without-queue"
    }
}
