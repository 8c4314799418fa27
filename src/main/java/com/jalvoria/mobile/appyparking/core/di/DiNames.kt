/*
 * String constants used as names that tell apart bindings in the dependency-injection setup,
 * mostly for separate preference stores; each value must stay unique, because two equal values
 * would name the same binding.
 */
package com.jalvoria.mobile.appyparking.core.di

// shared preferences
const val DI_NAME_DEFAULT_SHARED_PREFERENCES = "default_shared_preferences"
const val DI_NAME_PURCHASE_ITEMS_STORAGE_SHARED_PREFERENCES = "purchase_items_storage_shared_preferences"
/**
 * Its value differs from the line above only by "default_", so the two stay separate bindings.
 */
const val DI_NAME_PURCHASE_ITEMS_STORAGE_DEFAULT_SHARED_PREFERENCES = "purchase_items_storage_default_shared_preferences"
const val DI_NAME_PAYWALL_FEATURES_CONFIG_STORAGE_SHARED_PREFERENCES = "paywall_features_config_storage_shared_preferences"
const val DI_NAME_BILLING_SKU_CONFIG_STORAGE_SHARED_PREFERENCES = "billing_sku_config_storage_shared_preferences"
const val DI_NAME_ENVIRONMENT_SHARED_PREFERENCES = "environment_shared_preferences"
const val DI_NAME_CREDENTIAL_STORAGE_SHARED_PREFERENCES_PROVIDER =
    "credential_storage_shared_preferences_provider"
const val DI_NAME_ACTIVE_PARKING_SESSION_SHARED_PREFERENCES = "active_parking_session_shared_preferences"
/**
 * The value is "session_shared_preferences" rather than one built from the constant's name, so
 * searches for the value won't find "session_tracker".
 */
const val DI_NAME_SESSION_TRACKER_SHARED_PREFERENCES = "session_shared_preferences"
const val DI_NAME_24H_SUBSCRIPTION_TIME_STORAGE_SHARED_PREFERENCES = "24h_subscription_time_storage_shared_preferences"
const val DI_NAME_24H_SUBSCRIPTION_STATUS_STORAGE_SHARED_PREFERENCES = "24h_subscription_status_storage_shared_preferences"
const val DI_NAME_LOCATION_PERMISSIONS_SHARED_PREFERENCES = "location_permissions_shared_preferences"
const val DI_PAYMENTS_SHARED_PREFERENCES = "payments_shared_preferences"
const val DI_NAME_BILLING_SHARED_PREFERENCES = "billing_shared_preferences"
const val DI_NAME_VIEW_MODEL_STATE_STORAGE = "view_model_state_storage"
const val DI_WARNING_MODAL_SHARED_PREFERENCES = "warning_modal_shared_preferences"

// other
const val SCOPE_ID_USER_SESSION = "scope_id_user_session"
/**
 * This is the binding's name, not the Mapbox token itself.
 */
const val DI_NAME_MAPBOX_ACCESS_TOKEN = "mapbox_access_token"
