/*
 * Sends events and user profile data to Mixpanel. putUserDetails identifies the user and writes
 * name, email, organisation and vehicle fields onto the profile. Every tracked event is sent
 * as-is. Any event property whose key is in a fixed set, or in the Braze attributes from the first
 * global configuration, is also copied onto the profile, with some values mapped to ids. Property
 * removal and purchase tracking do nothing.
 */
package com.jalvoria.mobile.appyparking.analytics

import com.jalvoria.mobile.appyparking.domain.model.BrazeRemoteConfig
import com.jalvoria.mobile.appyparking.domain.model.FuelType
import com.jalvoria.mobile.appyparking.domain.model.GlobalConfiguration
import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.jalvoria.mobile.appyparking.domain.model.VehicleType
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.mixpanel.android.mpmetrics.MixpanelAPI

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

class MixpanelAnalyticsPlugin(
    private val mixpanelAPI: MixpanelAPI,
    val configuration: ConfigurationRepository
) : AnalyticsPluginInterface {
    /**
     * Stays null until the first global configuration arrives, so until then only the fixed key
     * set reaches the profile.
     */
    private var brazeRemoteConfig: BrazeRemoteConfig? = null

    init {
        // take(1) means later configuration changes are not picked up.
        configuration.globalConfig().take(1).observeOn(Schedulers.io())
            .subscribe(object : Consumer<GlobalConfiguration> {
                override fun accept(globalConfiguration: GlobalConfiguration) {
                    brazeRemoteConfig = globalConfiguration.analytics?.brazePlugin
                }
            })
    }

    override fun flush() {
        mixpanelAPI.flush()
    }

    /**
     * Lands on the profile only if the name passes the same key filter as event properties.
     */
    override fun putSpecificUserProperty(name: String, value: Any) {
        trackPropsAsProfileIfNeeded(mapOf(Pair(name, value)))
    }

    override fun removeSpecificUserProperty(name: String) {
        // no-op
    }

    override fun removeSpecificUserProperty(vararg names: String) {
        // no-op
    }

    override fun putUserDetails(
        appyUserId: String?,
        name: String?,
        lastName: String?,
        organisationId: String?,
        email: String?,
        listPermission: List<String>?,
        voc: VehicleOperatorContext?
    ) {
        appyUserId?.let { userId ->
            mixpanelAPI.apply {
                // distinctId is read before identify switches it, so alias links the previous id
                // to userId.
                alias(userId, distinctId)
                identify(userId)
                people.identify(userId)
            }
        }

        name?.let { mixpanelAPI.people.set(FIRST_NAME_DISPLAY_PROFILE_KEY, it) }
        lastName?.let { mixpanelAPI.people.set(LAST_NAME_DISPLAY_PROFILE_KEY, it) }
        email?.let { mixpanelAPI.people.set(EMAIL_DISPLAY_PROFILE_KEY, it) }
        organisationId?.let { mixpanelAPI.people.set(ORGANISATION_ID, it) }
        voc?.fuelTypeId?.let { mixpanelAPI.people.set("fuelType", it.toInt()) }
        voc?.vehicleTypeId?.let { mixpanelAPI.people.set("vehicleType", it) }
        voc?.permits?.let { mixpanelAPI.people.set("permitedTypes", it) }

        // Sets the string "true" when any permission contains the substring; otherwise the
        // property is left unchanged, not set to false.
        listPermission?.find { it.contains("appv2:features:all") }?.let {
            mixpanelAPI.people.set("accountPermissionAll", "true")
        }
    }

    override fun trackEventWithProperties(eventName: String, props: Map<String, Any>) {
        mixpanelAPI.trackMap(eventName, props)
        trackPropsAsProfileIfNeeded(props)
    }

    override fun trackAsPurchase(action: ActionDescriptionProtocol) {
        // no-op
    }

    /**
     * Keeps matching keys and maps vehicleType and fuelType from their String values to ids.
     * permitedTypes is replaced by "permits", holding the permit type ids as text, such as "[3,
     * 5]", or "[]" when there are none. Entries whose mapped value is null are not set.
     */
    private fun trackPropsAsProfileIfNeeded(props: Map<String, Any>) {
        val profileProps = props.filter { entry ->
            entry.key in PROPS_AS_PROFILE_PROPERTIES || entry.key in brazeRemoteConfig?.attributes.orEmpty()
        }

        profileProps.map { entry ->
            when (entry.key) {
                "vehicleType" -> entry.key to entry.value
                    .let { value -> VehicleType.vehicleTypeToId(value as String) }

                "fuelType" -> entry.key to entry.value
                    .let { value -> FuelType.fuelTypeDescriptionToId(value as String) }

                "permitedTypes" -> "permits" to mapPropsToPermitsIfExist(props)
                    ?.map { permit -> permit.permitTypeId }
                    .orEmpty().toString()

                else -> entry.key to entry.value
            }
        }.filter { entry ->
            entry.second != null
        }.forEach { entry ->
            mixpanelAPI.people.set(entry.first, entry.second!!)
        }
    }

    companion object {
        /**
         * Keys that are always copied from event properties onto the profile, whatever the remote
         * configuration says.
         */
        private val PROPS_AS_PROFILE_PROPERTIES = setOf(
            "subscriptionEnabled",
            "subscriptionSelected",
            "vehicleType",
            "fuelType",
            "permitedTypes",
            "userTrialActive",
            "userTrialStartDate",
            "userTrialEndDate",
            "google_play_service_version_code",
            "accountPermissionAll"
        )

        /**
         * The dollar prefix marks Mixpanel's reserved profile properties.
         */
        private const val EMAIL_DISPLAY_PROFILE_KEY = "\$email"
        private const val FIRST_NAME_DISPLAY_PROFILE_KEY = "\$first_name"
        private const val LAST_NAME_DISPLAY_PROFILE_KEY = "\$last_name"
        private const val ORGANISATION_ID = "organisationId"
    }
}
