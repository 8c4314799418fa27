/*
 * Reads the global configuration from Firebase Remote Config and emits it through an RxJava
 * Observable. Construction sets a zero minimum fetch interval and registers defaults from an XML
 * resource. Each subscription then calls fetchAndActivate and, in its completion listener, parses
 * JSON strings with Gson. After a successful fetch, the warning messages list is attached to the
 * parsed configuration. After a failed fetch, only the global configuration is parsed from the
 * active values, such as the defaults. Parse failures and missing values are reported through
 * onError.
 */
package com.jalvoria.mobile.appyparking.domain.repository.configurations

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.domain.model.GlobalConfiguration
import com.jalvoria.mobile.appyparking.domain.model.WarningMessagesForEntity
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.rxjava3.core.Observable

import java.util.NoSuchElementException

import timber.log.Timber

class FirebaseRemoteConfigurationAPIImpl : ConfigurationAPI {
    private var remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig

    init {
        val configSettings = remoteConfigSettings {
            // With zero, every fetch goes to the server instead of reusing a throttled earlier
            // result.
            minimumFetchIntervalInSeconds = 0
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.firebase_defaults)
    }

    override fun globalConfig(): Observable<GlobalConfiguration> {
        // Emits at most one value and never calls onComplete, so each subscriber sees a single
        // onNext or an error.
        return Observable.create { emitter ->
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener { task ->
                    var config: GlobalConfiguration? = null
                    if (task.isSuccessful) {
                        try {
                            config = loadGlobalConfig()
                            if (config != null) {
                                config.warningMessagesForEntity = loadWarningMessagesForEntities()
                            }
                        } catch (e: Exception) {
                            Timber.w("Error parsing the global configs.. check properties")
                            emitter.onError(e)
                            // The labelled return leaves the listener, so no onNext can follow
                            // this error.
                            return@addOnCompleteListener
                        }
                    } else {
                        Timber.w("Loading Firebase Remote Config Defaults")
                        config = try {
                            loadGlobalConfig()
                        } catch (e: Exception) {
                            emitter.onError(e)
                            return@addOnCompleteListener
                        }
                        // Gson returns null for an empty string, so a key that is absent from the
                        // defaults ends here.
                        if (config == null) {
                            emitter.onError(NoSuchElementException("The field $FIREBASE_GLOBAL_CONFIG_KEY is either not present or nil from the defaults file"))
                            return@addOnCompleteListener
                        }
                    }
                    if (config != null) {
                        emitter.onNext(config)
                    } else {
                        emitter.onError(NullPointerException("The configuration is null"))
                    }
                }
        }
    }

    companion object {
        const val FIREBASE_GLOBAL_CONFIG_KEY = "v2_GlobalConfiguration"
        const val FIREBASE_WARNING_MESSAGES_FOR_ENTITIES = "warning_messages_for_entities"
    }

    /**
     * Gson maps the JSON string under the global key onto GlobalConfiguration, and malformed JSON
     * throws for the caller to turn into onError.
     */
    private fun loadGlobalConfig(): GlobalConfiguration? {
        val jsonString = remoteConfig[FIREBASE_GLOBAL_CONFIG_KEY].asString()
        val gson = Gson()
        return gson.fromJson(jsonString, GlobalConfiguration::class.java)
    }

    private fun loadWarningMessagesForEntities(): List<WarningMessagesForEntity>? {

        // When the key is missing, the result is null, and that null is assigned over the
        // configuration's warning messages field.
        return if (remoteConfig.all.containsKey(FIREBASE_WARNING_MESSAGES_FOR_ENTITIES)) {
            val json = (remoteConfig[FIREBASE_WARNING_MESSAGES_FOR_ENTITIES]).asString()
            val listString = object : TypeToken<ArrayList<WarningMessagesForEntity>>() {}.type
            val gson = Gson()
            return gson.fromJson(
                (remoteConfig[FIREBASE_WARNING_MESSAGES_FOR_ENTITIES]).asString(),
                listString
            )
        } else {
            null
        }
    }
}
