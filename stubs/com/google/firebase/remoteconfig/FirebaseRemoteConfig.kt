// Stand-in for Firebase Remote Config (firebase-config is not served here): there is no server;
// fetchAndActivate succeeds at once and activates the console's published template: the JSON file
// -Dappy.remoteconfig=FILE names (key -> value; a value that is no string is kept as its JSON text),
// then [FirebaseRemoteConfig.remoteValues] (set by tests); every other value comes from the defaults the
// app loads with setDefaultsAsync(R.xml...), read from that XML resource (<defaultsMap><entry><key/><value/></entry>).
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseStandInContext
import com.google.gson.JsonParser
import org.xmlpull.v1.XmlPullParser
import java.io.File

class FirebaseRemoteConfig private constructor() {

    private val defaults = linkedMapOf<String, String>()
    private val activated = linkedMapOf<String, String>()
    private var configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()

    val all: Map<String, FirebaseRemoteConfigValue>
        get() = synchronized(this) { (defaults + activated).mapValues { FirebaseRemoteConfigValue(it.value) } }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        configSettings = settings
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        val parsed = parseDefaults(resourceId)
        synchronized(this) {
            defaults.clear()
            defaults.putAll(parsed)
        }
        return Tasks.forResult(null)
    }

    /** Activates the template's values: true when they differ from those active before, as the real one answers. */
    fun fetchAndActivate(): Task<Boolean> = synchronized(this) {
        val published = System.getProperty("appy.remoteconfig")?.let { JsonParser.parseString(File(it).readText()).asJsonObject }
            ?.entrySet()?.associate { (k, v) -> k to if (v.isJsonPrimitive) v.asString else v.toString() }.orEmpty()
        val fetched = published + synchronized(remoteValues) { LinkedHashMap(remoteValues) }
        val changed = fetched != activated
        activated.clear()
        activated.putAll(fetched)
        Tasks.forResult(changed)
    }

    /** A key with no default gives an empty string, as the real one's static default does. */
    fun getValue(key: String): FirebaseRemoteConfigValue =
        FirebaseRemoteConfigValue(synchronized(this) { activated[key] ?: defaults[key] } ?: "")

    private fun parseDefaults(resourceId: Int): Map<String, String> {
        val result = linkedMapOf<String, String>()
        FirebaseStandInContext.get().resources.getXml(resourceId).use { parser ->
            var key: String? = null
            var value: String? = null
            var tag: String? = null
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> {
                        tag = parser.name
                        if (tag == "entry") {
                            key = null
                            value = null
                        }
                    }
                    XmlPullParser.TEXT -> when (tag) {
                        "key" -> key = (key ?: "") + parser.text
                        "value" -> value = (value ?: "") + parser.text
                    }
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "entry" && key != null) result[key.trim()] = value ?: ""
                        tag = null
                    }
                }
            }
        }
        return result
    }

    companion object {
        private val sharedInstance by lazy { FirebaseRemoteConfig() }

        /** Values published on the Remote Config server (key -> string value) over those of -Dappy.remoteconfig; only tests set them. */
        @JvmStatic
        val remoteValues: MutableMap<String, String> = linkedMapOf()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = sharedInstance
    }
}
