/*
 * Sends the app's analytics to the Braze SDK: it configures Braze once at construction, handles
 * in-app messages and records the authorities the user looks at. Authority IDs from
 * putSpecificUserProperty go into a relay and are touched or inserted in the local cache. The
 * latest and most-seen lists are then read back and pushed to the current Braze user as array
 * attributes. Events are logged only when the remote config names them and they are not throttled
 * by the minutes limit, which is checked against the last locally saved timestamp.
 * brazeRemoteConfig arrives asynchronously, so until then no event or config-driven attribute is
 * sent and the list sizes fall back to five.
 */
package com.jalvoria.mobile.appyparking.analytics

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.jalvoria.mobile.appyparking.App
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.domain.model.BrazeRemoteConfig
import com.jalvoria.mobile.appyparking.domain.model.FuelType
import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.jalvoria.mobile.appyparking.domain.model.VehicleType
import com.jalvoria.mobile.appyparking.domain.repository.BrazeCacheRepository
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.ui.authentication.AuthenticationActivity
import com.jalvoria.mobile.appyparking.ui.authentication.createAccount.CreateAccountActivity
import com.jalvoria.mobile.appyparking.ui.authentication.emailVerification.EmailVerificationActivity
import com.jalvoria.mobile.appyparking.ui.authentication.gdpr.GdprActivity
import com.jalvoria.mobile.appyparking.ui.benefitstour.BenefitsTourActivity
import com.jalvoria.mobile.appyparking.ui.billing.PaywallActivity
import com.jalvoria.mobile.appyparking.ui.deeplink.DeepLinkDispatcherActivity
import com.jalvoria.mobile.appyparking.ui.filter.FilterActivity
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import com.jalvoria.mobile.appyparking.ui.startup.SplashScreenActivity
import com.jalvoria.mobile.appyparking.ui.trialoffer.TrialOptInActivity
import com.jalvoria.mobile.appyparking.ui.welcome.WelcomeActivity
import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.configuration.BrazeConfig
import com.braze.models.inappmessage.IInAppMessage
import com.braze.models.outgoing.BrazeProperties
import com.braze.images.DefaultBrazeImageLoader
import com.braze.support.BrazeLogger
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener
import com.firebase.ui.auth.KickoffActivity
import com.firebase.ui.auth.ui.email.EmailActivity
import com.firebase.ui.auth.ui.email.RecoverPasswordActivity
import com.firebase.ui.auth.ui.email.WelcomeBackPasswordPrompt
import com.firebase.ui.auth.ui.idp.AuthMethodPickerActivity
import com.firebase.ui.auth.ui.idp.SingleSignInActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject
import java.math.BigDecimal
import org.joda.time.DateTime
import timber.log.Timber

/**
 * Building this has side effects: it configures the Braze singleton, registers lifecycle callbacks
 * on the application and starts cache reads. context.applicationContext must be an App, or the
 * cast in init throws.
 */
class BrazePlugin(
    private val context: Context,
    internal val brazeCacheRepository: BrazeCacheRepository,
    val configuration: ConfigurationRepository
) : AnalyticsPluginInterface {
    /**
     * Stays null until the first global config emission is handled on the io scheduler; every
     * check below treats null as "send nothing config-driven".
     */
    private var brazeRemoteConfig: BrazeRemoteConfig? = null
    /**
     * Receives every authority ID reported through putSpecificUserProperty; setObservers drops
     * consecutive repeats, so reporting the same ID twice in a row is recorded once.
     */
    private val authorityChangeRelay: Subject<String> = BehaviorSubject.create()
    /**
     * Holds the latest-authorities list; the observer in setObservers skips its first distinct
     * value, so only later changes are pushed to Braze.
     */
    private val lastAuthoritiesRelay: Subject<List<String>> = BehaviorSubject.create()
    /**
     * Same contract as lastAuthoritiesRelay, for the most-seen authorities list.
     */
    private val favouriteAuthoritiesRelay: Subject<List<String>> = BehaviorSubject.create()
    /**
     * Taken from Braze.getInstance after Braze.configure, so it is the singleton built with the
     * config below.
     */
    internal val lib: Braze

    init {
        // Location collection is off and geofences are enabled but never requested automatically;
        // the push sender ID and notification icon names come from app resources.
        val brazeConfig = BrazeConfig
            .Builder()
            .setApiKey(context.getString(R.string.com_braze_api_key))
            .setIsLocationCollectionEnabled(false)
            .setGeofencesEnabled(true)
            .setAutomaticGeofenceRequestsEnabled(false)
            .setCustomEndpoint(context.getString(R.string.com_braze_custom_endpoint))
            .setHandlePushDeepLinksAutomatically(true)
            .setIsFirebaseCloudMessagingRegistrationEnabled(true)
            .setOptInWhenPushAuthorized(false)
            .setTriggerActionMinimumTimeIntervalSeconds(3)
            .setFirebaseCloudMessagingSenderIdKey(context.getString(R.string.gcm_defaultSenderId))
            .setSmallNotificationIcon(context.resources.getResourceEntryName(R.drawable.ic_notification))
            .setLargeNotificationIcon(context.resources.getResourceEntryName(R.drawable.ic_notification_large))
            .build()

        // Must come before Braze.getInstance so the instance is created with this configuration.
        Braze.configure(context, brazeConfig)

        lib = Braze.getInstance(context)
        lib.imageLoader = DefaultBrazeImageLoader(context)

        // Before an in-app message view opens, hides the soft keyboard when the host is a
        // BaseActivity, using the window token of its focusableView; with no such view the token
        // is null.
        BrazeInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(object : IInAppMessageManagerListener {
            override fun beforeInAppMessageViewOpened(
                inAppMessageView: View,
                inAppMessage: IInAppMessage
            ) {
                super.beforeInAppMessageViewOpened(inAppMessageView, inAppMessage)

                val activityContext = inAppMessageView.context
                if (activityContext is BaseActivity) {
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(activityContext.focusableView()?.windowToken, 0)
                }
            }
        })
        // Suppress all Braze logging
        BrazeLogger.logLevel = Int.MAX_VALUE

        val app = context.applicationContext as App
        // This set is the only argument given to BrazeActivityLifecycleCallbackListener, which the
        // Braze SDK treats as its in-app messaging registration blocklist, so adding an activity
        // here keeps in-app messages off it.
        val presentingActivities = HashSet<Class<*>>()

        presentingActivities.add(SplashScreenActivity::class.java)
        presentingActivities.add(AuthenticationActivity::class.java)
        presentingActivities.add(TrialOptInActivity::class.java)
        presentingActivities.add(EmailVerificationActivity::class.java)
        presentingActivities.add(CreateAccountActivity::class.java)
        presentingActivities.add(GdprActivity::class.java)
        presentingActivities.add(FilterActivity::class.java)
        presentingActivities.add(DeepLinkDispatcherActivity::class.java)
        presentingActivities.add(BenefitsTourActivity::class.java)
        presentingActivities.add(WelcomeActivity::class.java)
        presentingActivities.add(PaywallActivity::class.java)
        // FirebaseUI auth activities
        presentingActivities.add(KickoffActivity::class.java)
        presentingActivities.add(SingleSignInActivity::class.java)
        presentingActivities.add(EmailActivity::class.java)
        presentingActivities.add(AuthMethodPickerActivity::class.java)
        presentingActivities.add(WelcomeBackPasswordPrompt::class.java)
        presentingActivities.add(RecoverPasswordActivity::class.java)
        presentingActivities.add(MainActivity::class.java)

        app.registerActivityLifecycleCallbacks(
            BrazeActivityLifecycleCallbackListener(
                presentingActivities
            )
        )

        // Both run while brazeRemoteConfig is still null, since the config subscription starts
        // after them, so the seed queries use the default size of 5.
        setObservers()
        initialStateRelays()

        // take(1) means only the first config emission is used; later changes are not picked up
        // for the life of this instance.
        configuration.globalConfig().take(1).observeOn(Schedulers.io())
            .subscribe {
                brazeRemoteConfig = it.analytics?.brazePlugin
            }
    }

    private fun getDifferentAuthoritiesForFavourites(): Int {
        // Falls back to 5 when there is no config yet or the field is null.
        return brazeRemoteConfig?.sizeFavouriteAuthoritiesToTrack ?: 5
    }

    private fun getDifferentAuthoritiesForLatest(): Int {
        return brazeRemoteConfig?.sizeLastAuthoritiesToTrack ?: 5
    }

    /**
     * Seeds both authority relays from the cache, with an empty list if a query fails, and
     * re-identifies the Braze user from the cached current user, if one exists.
     */
    private fun initialStateRelays() {
        brazeCacheRepository.getLatestAuthorities(getDifferentAuthoritiesForLatest())
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io()) // This would make sure subscribing will be done on background thread
            .subscribe({
                lastAuthoritiesRelay.onNext(it.map { it.authorityID })
            }) {
                lastAuthoritiesRelay.onNext(listOf())
            }

        brazeCacheRepository.getMostSeenAuthorities(getDifferentAuthoritiesForFavourites())
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io()) // This would make sure subscribing will be done on background thread
            .subscribe({ authorites ->
                favouriteAuthoritiesRelay.onNext(authorites.map { it.authorityID })
            }) {
                favouriteAuthoritiesRelay.onNext(listOf())
            }

        brazeCacheRepository.getCurrentBrazeUser()
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Timber.d("Using the active user [${it.userID}]")
                // Restores the Braze identity after a restart without waiting for putUserDetails.
                Braze.getInstance(context).changeUser(it.userID)
            }) {
                Timber.d("There's no active user")
            }
    }

    /**
     * Wires the three relays: authority IDs update the cache, and list changes become Braze user
     * attributes.
     */
    private fun setObservers() {
        authorityChangeRelay
            .distinctUntilChanged()
            .subscribe({ distinctAuthorityId ->
                val retrieveScottishAuthority = brazeCacheRepository.getAuthorityById(distinctAuthorityId)
                // When getAuthorityById succeeds the authority is touched, and when it fails it is
                // pushed as new; doFinally then refreshes both lists once the handler has
                // returned.
                retrieveScottishAuthority
                    .doFinally {
                        checkNeedsToPushToBraze()
                    }
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        brazeCacheRepository.touchAuthority(distinctAuthorityId)
                    }) {
                        brazeCacheRepository.pushAuthority(distinctAuthorityId)
                    }
            })

        // distinctUntilChanged compares lists by equality, so re-emitting the same IDs in the same
        // order pushes nothing.
        lastAuthoritiesRelay
            .distinctUntilChanged()
            .skip(1)
            .subscribe({ lastAuthorities ->
                Timber.d("Pushing lastAuthorities = $lastAuthorities")
                // Only the last-authorities argument is set; pushCustomProperty ignores the null
                // vehicle and favourites arguments.
                pushCustomProperty(lastAuthoritiesArray = lastAuthorities.toTypedArray())
            }) {
                Timber.e("error lastAuthoritiesRelay ", it)
            }

        favouriteAuthoritiesRelay
            .distinctUntilChanged()
            .skip(1)
            .subscribe({ favouriteAuthorities ->
                Timber.d("Pushing favouriteAuthorities = $favouriteAuthorities")
                pushCustomProperty(
                    favAuthoritiesArray = favouriteAuthorities.toTypedArray()
                )
            }) {
                Timber.e("error favouriteAuthoritiesRelay ", it)
            }
    }

    /**
     * Re-reads both lists with the configured sizes and feeds the relays; on error it only logs,
     * so each relay keeps its previous value.
     */
    private fun checkNeedsToPushToBraze() {
        Timber.d("checkNeedsToPushToBraze()")
        brazeCacheRepository.getLatestAuthorities(getDifferentAuthoritiesForLatest())
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io()) // This would make sure subscribing will be done on background thread
            .subscribe({
                lastAuthoritiesRelay.onNext(it.map { it.authorityID })
            }) {
                Timber.e("Error at getLatestAuthorities", it)
            }

        brazeCacheRepository.getMostSeenAuthorities(getDifferentAuthoritiesForFavourites())
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io()) // This would make sure subscribing will be done on background thread
            .subscribe({ authorites ->
                favouriteAuthoritiesRelay.onNext(authorites.map { it.authorityID })
            }) {
                Timber.e("Error at getMostSeenAuthorities", it)
            }
    }

    /**
     * Logs the event to Braze when the config allows it, then, whatever the config, stores and
     * pushes a vehicle context if the props carry vehicleType, fuelType or permitedTypes.
     */
    override fun trackEventWithProperties(
        eventName: String,
        props: Map<String, Any>
    ) {
        // Matches the config's naming, e.g. "EVENT_PARKING_STARTED" becomes "parking_started";
        // only the "EVENT_" text is removed, wherever it occurs.
        val latestEventName = eventName
            .replace("EVENT_", "")
            .lowercase()
        // While the remote config is still null, no event is logged and no attributes are updated.
        brazeRemoteConfig?.let { brazeRemoteConfig ->
            shouldTrackThis(brazeRemoteConfig, latestEventName) { shouldTrack, trackedProperties ->
                val propertiesToTrack = props
                    .filter { (key, _) ->
                        (listOf(
                            "payType",
                            "parkingType",
                            "onStreetRestrictionType",
                            "isFreemiumRestricted",
                            "creditsRemaining"
                        ) + (trackedProperties?.toList()
                            ?: listOf())).contains(key)
                    }
                Timber.d("Will track this event [$latestEventName]? $shouldTrack")
                if (shouldTrack) {
                    // The local copy keeps the shortened name, the one isThrottled looks up, and the
                    // unfiltered props.
                    saveEventToLocal(latestEventName, props)
                    lib.logCustomEvent(latestEventName, BrazeProperties(propertiesToTrack))
                    // Attribute updates use the unfiltered props, so config attributes can be set
                    // even when they are not event properties.
                    updateUserCustomAttributeIfNeeded(brazeRemoteConfig = brazeRemoteConfig, props = props)
                }
            }
        }

        // This part runs even when brazeRemoteConfig is null or the event was not tracked.
        val voToSubmit = props.filter { it.key in listOf("vehicleType", "fuelType", "permitedTypes") }

        if (voToSubmit.isNotEmpty()) {
            mapPropsToPermitsIfExist(voToSubmit).let { permits ->
                brazeCacheRepository.getCurrentBrazeUser()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe({ currentBrazeUser ->
                        VehicleType.vehicleTypeToId(voToSubmit["vehicleType"] as String?)?.let { vehicleTypeId ->
                            val voc = VehicleOperatorContext(
                                vehicleTypeId,
                                null,
                                FuelType.fuelTypeDescriptionToId(voToSubmit["fuelType"] as String?),
                                permits
                            )
                            // The cache and the Braze attributes both get the same voc, so they
                            // stay in step for this user.
                            brazeCacheRepository.updateUser(
                                userId = currentBrazeUser.userID,
                                voc = voc
                            )
                            pushCustomProperty(voc = voc)
                        }
                    }) {
                        Timber.e("Error fetching current braze user", it)
                    }
            }
        }
    }

    /**
     * Sets only the attributes whose arguments are non-null, and each write happens only if Braze
     * has a current user.
     */
    private fun pushCustomProperty(
        voc: VehicleOperatorContext? = null,
        favAuthoritiesArray: Array<String>? = null,
        lastAuthoritiesArray: Array<String>? = null,
    ) {
        voc?.fuelTypeId?.let {
            lib.currentUser?.setCustomUserAttribute("fuelType", it)
        }
        voc?.vehicleTypeId?.let {
            lib.currentUser?.setCustomUserAttribute("vehicleType", it)
        }
        // Permits are stored as a single string attribute made by List.toString, so permit IDs 1
        // and 4 become "[1, 4]", not an array.
        voc?.permits?.map {
            it.permitTypeId
        }?.let { permitsArray ->
            lib.currentUser?.setCustomAttribute(
                "permits",
                permitsArray.toString()
            )
        }
        favAuthoritiesArray?.let {
            lib.currentUser?.setCustomAttributeArray(
                "favouriteAuthorities",
                arrayOf<String?>(*favAuthoritiesArray)
            )
        }
        lastAuthoritiesArray?.let {
            lib.currentUser?.setCustomAttributeArray(
                "lastAuthorities",
                arrayOf<String?>(*lastAuthoritiesArray)
            )
        }
    }

    /**
     * Looks up the config entry whose eventName equals the shortened name exactly; a match is
     * passed to isThrottled and reaches the callback as (not throttled, its properties), while an
     * event with no entry only ever gets (false, null).
     */
    private fun shouldTrackThis(
        brazeRemoteConfig: BrazeRemoteConfig?,
        eventName: String,
        callback: (Boolean, List<String>?) -> Unit
    ) {
        brazeRemoteConfig?.config?.firstOrNull {
            it.eventName == eventName
        }?.let {
            isThrottled(brazeRemoteConfig, eventName = eventName) { running ->
                callback(!running, it.properties)
            }
        }
        callback(false, null)
    }

    /**
     * Calls back true when the cache has no user with this ID or the lookup fails, and false when
     * the user is already cached.
     */
    private fun shouldCreateNewUser(newUerId: String, callback: (Boolean) -> Unit) {
        brazeCacheRepository.getBrazeUserById(newUerId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io()) // This would make sure subscribing will be done on background thread
            .subscribe({ eventTime ->
                callback(!eventTime.isPresent)
                if (!eventTime.isPresent) {
                    Timber.d("User [$newUerId] doesnt exist on DB")
                } else {
                    Timber.d("User exists on DB $newUerId")
                }
            }) {
                callback(true)
            }
    }

    /**
     * An event with no config entry, or with a limit of 0 minutes, is never throttled; otherwise
     * it is throttled while the last saved timestamp plus the limit is still in the future.
     */
    private fun isThrottled(
        brazeRemoteConfig: BrazeRemoteConfig?,
        eventName: String,
        callback: (Boolean) -> Unit
    ) {
        val eventToTrackConfig = brazeRemoteConfig?.config?.firstOrNull {
            it.eventName == eventName
        }
        val frequencyInMinutes = eventToTrackConfig?.frequencyLimitInMinutes ?: 0
        if (eventToTrackConfig == null || frequencyInMinutes == 0) {
            callback(false)
            return
        }
        brazeCacheRepository.getLastTimeStampForEvent(eventName)
            .subscribeOn(Schedulers.io()) // Room refuses a query on the main thread
            .observeOn(Schedulers.io())
            .subscribe({ eventTime ->
                val date = DateTime(eventTime + frequencyInMinutes * 60L * 1000)
                callback(date.isAfterNow)
            }) {
                // A failed lookup, such as no earlier event, counts as not throttled.
                callback(false)
            }
    }

    override fun putSpecificUserProperty(name: String, value: Any) {
        // "authorityId" adds one authority; "authoritiesIDs" adds each element, but only when the
        // value is an ArrayList, so other List types add nothing.
        if (name == "authorityId") {
            Timber.d("ADD Authority ID to the favourites List")
            authorityChangeRelay.onNext(value.toString())
        }

        if (name == "authoritiesIDs" && value is ArrayList<*>) {
            value.forEach {
                Timber.d("ADD Authority ID to the favourites List")
                authorityChangeRelay.onNext(it.toString())
            }
        }

        // Sets the property as a Braze attribute only if its name is in the config's attribute
        // list.
        brazeRemoteConfig?.let { brazeRemoteConfig ->
            val propertiesNames = mutableMapOf<String, Any>()
            propertiesNames.put(
                name,
                value
            )
            updateUserCustomAttributeIfNeeded(
                brazeRemoteConfig = brazeRemoteConfig,
                props = propertiesNames
            )
        }
    }

    internal fun updateUserCustomAttributeIfNeeded(
        brazeRemoteConfig: BrazeRemoteConfig,
        props: Map<String, Any>
    ) {
        // Only keys listed in brazeRemoteConfig.attributes are sent; an empty or null list sends
        // nothing.
        val keysOfAttributes = props
            .filter {
                (brazeRemoteConfig.attributes ?: listOf()).contains(it.key)
            }
        keysOfAttributes.forEach { (key, value) ->
            if (value is ArrayList<*>) {
                // ArrayList values become string arrays via toString on each element; other list
                // types go through the single-value branch.
                lib.currentUser?.setCustomAttributeArray(
                    key,
                    value.map { it.toString() }.toTypedArray()
                )
            } else {
                lib.currentUser?.setCustomAttribute(key, value)
            }
        }
    }

    /**
     * Saves on the io scheduler and ignores the result; the event name stored here is the one
     * isThrottled later reads.
     */
    internal fun saveEventToLocal(
        event: String,
        props: Map<String, Any>,
    ) {
        Single.fromCallable {
            brazeCacheRepository.saveEvent(
                event = event,
                props = props
            )
        }
            .subscribeOn(Schedulers.io())
            .subscribe {
            }
    }

    /**
     * Does nothing when appyUserId is null. A user not yet cached, or a failed lookup, gets a full
     * identity switch and cache save; a cached user only has the cache updated, and the Braze
     * profile is left alone.
     */
    override fun putUserDetails(
        appyUserId: String?,
        name: String?,
        lastName: String?,
        organisationId: String?,
        email: String?,
        listPermission: List<String>?,
        voc: VehicleOperatorContext?,
    ) {
        appyUserId?.let {
            shouldCreateNewUser(it) { shouldCreateNewUser ->
                if (shouldCreateNewUser) {
                    // Clears the previous user's cached data and authority lists before Braze
                    // switches to the new ID.
                    changeUser()
                    Braze.getInstance(context).apply {
                        changeUser(it)
                        name?.let { currentUser?.setFirstName(it) }
                        lastName?.let { currentUser?.setLastName(it) }
                        email?.let { currentUser?.setEmail(it) }
                        organisationId?.let { currentUser?.setCustomAttribute("organisationId", it) }
                        listPermission?.let {
                            // Stored as the string "true" or "false", depending on whether the
                            // list contains "appv2:features:all".
                            currentUser?.setCustomAttribute("accountPermissionAll", it.contains("appv2:features:all").toString())
                        }
                        brazeCacheRepository.saveUser(
                            userId = it,
                            firstName = name,
                            lastName = lastName,
                            organisationId = organisationId,
                            email = email,
                            voc = voc
                        )
                    }
                } else {
                    // The Braze profile fields are not set again on this path.
                    brazeCacheRepository.updateUser(
                        userId = it,
                        firstName = name,
                        lastName = lastName,
                        organisationId = organisationId,
                        email = email,
                        voc = voc
                    )
                }
            }
        }
    }

    /**
     * Does nothing for this plugin.
     */
    override fun flush() {

    }

    override fun removeSpecificUserProperty(name: String) {

    }

    override fun removeSpecificUserProperty(vararg names: String) {

    }

    /**
     * Only a SubscriptionAction with isSubscribed logs a purchase; any other action is ignored.
     */
    override fun trackAsPurchase(action: ActionDescriptionProtocol) {
        when (action) {
            is AnalyticsEvent.SubscriptionAction -> {
                if (action.isSubscribed) {
                    val selectedPlan = action.plan
                    // Falls back to GBP when no currency code is given.
                    val currencyCode = action.priceCurrencyCode ?: "GBP"
                    // Micros to currency units, keeping the fractional part
                    val priceAmount = action.priceAmountMicros?.let {
                        // Scale 6 divides by a million, so 4990000 micros becomes 4.990000; null
                        // micros pass a null price to logPurchase.
                        BigDecimal.valueOf(
                            it, 6
                        )
                    }
                    lib.logPurchase(selectedPlan, currencyCode, priceAmount)
                }
            }
        }
    }

    /**
     * Called from the shouldCreateNewUser callback on an io thread, and blocks that thread until
     * clearAll finishes.
     */
    private fun changeUser() {
        // Emitting empty lists runs the relay observers, which push empty arrays when the previous
        // value was non-empty; this happens before Braze changes to the new user.
        favouriteAuthoritiesRelay.onNext(listOf())
        lastAuthoritiesRelay.onNext(listOf())
        // blockingSubscribe makes clearAll finish before putUserDetails goes on to save the new
        // user.
        Observable.just(Unit)
            .observeOn(Schedulers.io())
            .blockingSubscribe {
                brazeCacheRepository.clearAll()
            }
    }

    companion object
}
