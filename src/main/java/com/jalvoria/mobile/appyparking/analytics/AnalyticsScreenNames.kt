/*
 * Lists the screens named in analytics, each with the identifier text that AnalyticsEvent builds
 * into event names, such as EVENT_SHOW_SCREEN followed by the upper-cased identifier. Identifiers
 * often differ from constant names in case or wording, and only ShowModal uses the constant name
 * itself. Renaming a constant therefore changes ShowModal names, while changing an identifier
 * changes the rest.
 */
package com.jalvoria.mobile.appyparking.analytics

enum class AnalyticsScreenNames(val identifier: String) {

    filterOptions("filterOptions"),
    timeWindow("timeWindow"),
    activation("activation"),
    home("home"),
    search("search"),
    locationPermission("locationPermission"),
    navigation("navigation"),
    navigateToBay("navigateToBay"),
    modalTimeExpired("modalTimeExpired"),
    modalOpenPaymentProvider("modalOpenPaymentProvider"),
    modalOverMaxWalkingDistance("modalOverMaxWalkingDistance"),
    zoneView("zoneView"),
    parkingPreview("parkingPreview"),
    /**
     * Name and identifier differ here: ShowModal with useModelName reports
     * PARKINGPREVIEWRESTRICTED, while other events use restrictedPreview.
     */
    parkingPreviewRestricted("restrictedPreview"),
    welcome("welcome"),
    benefitTour("benefitTour"),
    parkingPreferences("parkingPreferences"),
    step1("step1"),
    step2("step2"),
    step3("step3"),
    step4("step4"),
    appTour("appTour"),
    /**
     * The identifier keeps its underscore, so Expand of this screen is named
     * EVENT_EXPAND_APPTOUR_NEARME.
     */
    appTourNearMe("appTour_NearMe"),
    appTourNearDestination("appTour_NearDestination"),
    appTourPlanLater("appTour_PlanLater"),
    modalSkipAppTour("modalSkipAppTour"),
    subscriptionFeatureList("subscription_features"),
    subscriptionStatus("subscription_status"),
    chooseSubscriptionPlan("choose_subscription_plan"),
    mapFilters("mapfilters"),
    modalNavigation("modalNavigation"),
    modalNavigateToBay("modalNavigateToBay"),
    listView("listView"),
    modal24hPass("modal24hPass"),
    authAccount("auth_account"),
    gdpr("gdpr"),
    emailVerification("email_verification"),
    yourAccount("your_account"),
    deleteAccount("delete_account"),
    addVehicle("add_vehicle"),
    vehicleDetails("vehicle_details"),
    addPaymentCard("add_payment_card"),
    paymentCardDetails("payment_card_details"),
    pakingHistoryList("parking_history_list"),
    pakingHistoryDetails("parking_history_details"),
    parkingSessionDuration("parking_session_duration"),
    parkingSessionReminder("parking_session_reminder"),
    parkingSessionDetail("parking_session_detail"),
    parkingSessionDetailNotLoggedIn("parking_session_not_logged_in"),
    parkingSessionCardList("parking_session_card_list"),
    parkingSessionVehicles("parking_session_vehicles"),
    parkingActiveSession("parking_active_session"),
    parkingSessionReceipt("parking_session_receipt"),
    parkingExtendSession("parking_extend_session"),
    parkingSessionConnectors("parking_session_connectors"),
    settleBalance("settle_balance"),
    followMe("followme"),
    modalStartFollowMe("modalstartfollowme"),
    modalStopFollowMe("modalstopfollowme"),
    barrierOverviewScreen("barrier_entry_overview"),
    barrierCheckDetailsScreen("barrier_check_details"),
    trialOptIn("trial_optin"),
    trialGranted("trial_granted"),
    freemiumRestrictedBayList("restricted_list"),
    locationCode("location_code"),
    parkingSavings("parking_savings"),
    addDigitalPayment("add_digital_payment");

    companion object {
        /**
         * Maps a zero-based page index to step1 through step4, so index 2 gives step3; 4 or any
         * negative index throws RuntimeException.
         */
        fun analyticsGetInnerScreenNameFromIndex(currentItem: Int) = when (currentItem) {
            0 -> step1
            1 -> step2
            2 -> step3
            3 -> step4
            else -> throw RuntimeException("There's no such step")
        }
    }
}
