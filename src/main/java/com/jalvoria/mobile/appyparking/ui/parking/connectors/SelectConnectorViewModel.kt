/*
 * Holds the user's connector choice for an EV charging session and turns it into the list items
 * and the start button's enabled flag. One State in _stateLive is the single source: both public
 * streams are maps of it, so each selection rebuilds the connector items and recomputes the button
 * flag. The analytics call reports the start tap with the payment type of the card passed in the
 * argument.
 */
package com.jalvoria.mobile.appyparking.ui.parking.connectors

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.analytics.toAnalyticsPaymentType
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ChargeConnector

class SelectConnectorViewModel(
    private val argument: SelectConnectorFragment.Argument,
    private val chargeConnectorItemBuilder: ChargeConnectorItemBuilder,
    private val analyticsService: AnalyticsService
) : BaseViewModel() {

    data class State(val selectedConnector: ChargeConnector?)

    private val defaultState = State(null)
    private val _stateLive: MutableLiveData<State> = MutableLiveData(defaultState)

    /**
     * Rebuilt from the fixed argument.connectors on every state change; while nothing is selected
     * the evseId passed is null.
     */
    val connectorItemsLive: LiveData<List<ChargeConnectorItem>> = _stateLive.map { state ->
        chargeConnectorItemBuilder.build(argument.connectors, state.selectedConnector?.evseId)
    }

    val isStartButtonEnabledLive: LiveData<Boolean> = _stateLive.map {
        it.selectedConnector != null
    }

    val selectedConnector: ChargeConnector?
        get() = _stateLive.value?.selectedConnector


    fun onSelectChargeConnector(selectedConnector: ChargeConnector) {
        // Replaces the state with a copy, which makes both mapped streams emit again; the state
        // starts as defaultState and is only ever replaced by a copy, so it is not null here.
        _stateLive.value = _stateLive.value?.copy(selectedConnector = selectedConnector)
    }

    fun analyticsOnStartSessionClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.StartSession(
                    argument.paymentCardMethod.toAnalyticsPaymentType()
                ),
                AnalyticsScreenNames.parkingSessionConnectors
            )
        )
    }

}
