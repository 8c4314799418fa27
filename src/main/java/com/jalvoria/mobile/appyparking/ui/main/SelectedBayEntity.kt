/*
 * Holds the UI state for one selected parking bay. At construction it takes the payment provider,
 * quote, free flag and preferred payment method from the composite entity. It then asks
 * MainViewModel for the bay's operating hours and reports progress through
 * operatingHoursDataState. A later walking-directions click turns the bay's point and the selected
 * place's point into two map intents, published through walkingDirectionsButtonClicked.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.serialisation.GsonExclude
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.ParkingQuote
import com.jalvoria.mobile.appyparking.domain.model.PaymentMethod
import com.jalvoria.mobile.appyparking.domain.model.PaymentProvider
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.ParkingEntityOperatingHours
import com.jalvoria.mobile.appyparking.ui.main.mapper.BankHolidayUiModel
import com.jalvoria.mobile.appyparking.ui.main.model.LoadingDataState
import com.jalvoria.mobile.appyparking.ui.main.model.SelectedPlace
import com.google.gson.annotations.Expose
import com.mapbox.geojson.Point

import java.util.Locale

import org.joda.time.LocalDate

/**
 * Constructing an instance has side effects: the init block below sets LiveData and calls
 * mainViewModel.fetchBayOperatingHours.
 */
class SelectedBayEntity(
    @GsonExclude @Expose(serialize = false, deserialize = false) val mainViewModel: MainViewModel,
    @GsonExclude @Expose(serialize = false, deserialize = false) val context: Context,
    val entity: CompositeParkingEntity,
    val filters: FilterParams,
    val timeWindow: TimeWindow,
    val isSelectedFromList: Boolean
) {

    val paymentProvider: PaymentProvider?
    val paymentProviderName: String?
    val quote: ParkingQuote?
    val isFree: Boolean
    /**
     * Kotlin runs property initializers and init blocks top to bottom, so this must stay above
     * init, which assigns it LOADING.
     */
    @GsonExclude
    val operatingHoursDataState = MutableLiveData<LoadingDataState>()

    val paymentMethodId: Int?

    val isFreemiumRestrictedEntity: Boolean
    /**
     * Read from mainViewModel once, when the object is constructed.
     */
    @GsonExclude
    val bankHolidaysLive: LiveData<Map<LocalDate, BankHolidayUiModel>> = mainViewModel.bankHolidaysLive

    init {
        // Only the authority's first provider is used; the result is null when the authority, its
        // provider list, or a first element is missing.
        paymentProvider = entity.authority?.paymentProviders?.firstOrNull()
        paymentProviderName = paymentProvider?.providerName

        quote = entity.parkingSearchResult.relevanceQuoteOrNull()

        // With no quote the entity counts as not free.
        isFree = quote?.isFreeParking ?: false
        isFreemiumRestrictedEntity = entity.isFreemiumRestrictedEntity ?: false

        // Pick the payment method with the lowest index in PaymentMethod.PRIORITY; the first one wins ties
        paymentMethodId = quote?.paymentMethodIds?.let { array ->
            var cheapestPaymentMethodId: Int? = null
            if (array.isNotEmpty()) {
                // A single-element list returns its id without consulting PRIORITY at all.
                cheapestPaymentMethodId = array[0]
                if (array.size > 1) {
                    var cheapestIndexId = PaymentMethod.PRIORITY.indexOf(array[0])

                    for (i in 1 until array.size) {
                        val index = PaymentMethod.PRIORITY.indexOf(array[i])

                        // For example, with ids [7, 2] where 7 sits at PRIORITY position 3 and 2
                        // at position 1: 3 > 1, so 2 replaces 7.
                        if (cheapestIndexId > index) {
                            cheapestIndexId = index
                            cheapestPaymentMethodId = array[i]
                        }

                    }
                }
            }
            cheapestPaymentMethodId
        }

        // setValue makes LOADING visible as soon as the constructor returns, which requires
        // constructing on the main thread; the callbacks below use postValue, which any thread
        // accepts.
        operatingHoursDataState.value = LoadingDataState.LOADING

        mainViewModel.fetchBayOperatingHours(entity, filters, timeWindow, { resultEntity: ParkingEntityOperatingHours ->
            entity.populateWeeklyOperatingHours(resultEntity)

            // The entity is populated before DATA_AVAILABLE is posted, so observers reacting to
            // that state read filled-in hours.
            operatingHoursDataState.postValue(LoadingDataState.DATA_AVAILABLE)
        }, {
            // On failure the entity is left unchanged and only the state moves on.
            operatingHoursDataState.postValue((LoadingDataState.DATA_NOT_AVAILABLE))
        })
    }

    @GsonExclude
    val walkingDirectionsButtonClicked = MutableLiveData<List<Intent>>()

    fun onShowWalkingDirectionsClicked() {
        // Analytics is recorded before any early return, so a click is counted even when no
        // intents are emitted.
        mainViewModel.analyticsOnShowWalkingDirectionsClicked()
        val point = pointLocationForBay ?: return

        // Returns silently when the selection state is not a SelectedPlace or has no point; the
        // bay is the origin and the selected place the destination.
        val selectedPlace = mainViewModel.selectedPlaceState.value as? SelectedPlace ?: return
        val destinationPoint = selectedPlace.placeData?.point ?: return

        // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale; %f prints
        // six decimals, so 51.5 becomes 51.500000.
        val googleMapsDirectionUrl = String.format(
            Locale.ENGLISH,
            "https://www.google.com/maps/dir/?api=1&origin=%f,%f&destination=%f,%f&travelmode=walking",
            point.latitude(),
            point.longitude(),
            destinationPoint.latitude(),
            destinationPoint.longitude()
        )
        val gmmIntentUri = Uri.parse(googleMapsDirectionUrl)
        // setPackage limits the intent to that one app's package.
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri).setPackage("com.google.android.apps.maps")

        val cityMapperUrl = String.format(
            Locale.ENGLISH,
            "https://citymapper.com/directions?startcoord=%f,%f&endcoord=%f,%f",
            point.latitude(),
            point.longitude(),
            destinationPoint.latitude(),
            destinationPoint.longitude()
        )

        val cityMapperIntentUri = Uri.parse(cityMapperUrl)
        val cityMapperIntent = Intent(Intent.ACTION_VIEW, cityMapperIntentUri).setPackage("com.citymapper.app.release")
        // Both intents are published together, Google Maps first and Citymapper second.
        walkingDirectionsButtonClicked.value = listOf(mapIntent, cityMapperIntent)
    }

    /**
     * Evaluated on each access, not cached.
     */
    private val pointLocationForBay: Point? get() = entity.parkingEntity.point

}
