package com.jalvoria.mobile.appyparking

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.view.InflateException
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import backend.Card
import backend.Vehicle
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.local.database.JalvoRiaRoomDatabase
import com.jalvoria.mobile.appyparking.ui.benefitstour.BenefitsTourActivity
import com.jalvoria.mobile.appyparking.ui.welcome.WelcomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.junit.Test
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.error.DefinitionParameterException
import org.koin.core.error.NoBeanDefFoundException
import org.koin.core.error.NoParameterFoundException
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.robolectric.Robolectric

/** The app's start and wiring: Koin, the manifest's activities, background sync, analytics. */
class AppWiringTest : AppTest() {

    @After
    fun clearRemoteConfig() = FirebaseRemoteConfig.remoteValues.clear()

    /** Every definition of every module resolves in the started app (in its own scope). */
    @OptIn(KoinInternalApi::class)
    @Test
    fun everyKoinDefinitionResolves() {
        phone.start()   // the phone has created the manifest's providers (WorkManager, Firebase, Facebook)
        val koin = GlobalContext.get()
        val sessionId = koin.get<UserSessionManager>().getActiveUserSessionId().get()
        val session = koin.getScope(sessionId)
        val failures = mutableListOf<String>()
        val made = ViewModelStore()   // the view models built here are cleared after, as their screens would
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        for (d in definitions) {
            val scope: Scope = when (d.scopeQualifier) {
                koin.scopeRegistry.rootScope.scopeQualifier -> koin.scopeRegistry.rootScope
                named("scope_id_user_session") -> session
                else -> koin.getOrCreateScope("check ${d.scopeQualifier.value}", d.scopeQualifier).apply { linkTo(session) }
            }
            runCatching { scope.get<Any>(d.primaryType, d.qualifier) }.onSuccess { (it as? ViewModel)?.let { vm -> made.put("$d", vm) } }.onFailure { e ->
                val causes = generateSequence(e) { it.cause }.toList()
                // A parameter the caller passes (an activity, a flag) is not there here: checked on its
                // screen. The host has no AndroidKeyStore (its one user falls back to plain preferences).
                if (causes.none { it is DefinitionParameterException || it is NoParameterFoundException ||
                        it.message.orEmpty().contains("AndroidKeyStore") }) {
                    failures += "$d: ${causes.last()}"
                }
            }
        }
        made.clear()
        assertTrue(definitions.size > 100)
        assertEquals("", failures.joinToString("\n"))
    }

    /** Each activity of the manifest is created (its layouts
     *  inflated, its injections resolved) with the app started. */
    @Test
    fun everyDeclaredActivityIsCreated() {
        val app = phone.app
        val activities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES)
            .activities!!.map { it.name }.filter { it.startsWith(app.packageName) }
        val failures = mutableListOf<String>()
        // Some screens need their caller's extras (an entity, a card, a page) or state: only a missing resource
        // or a missing Koin binding counts.
        fun check(name: String, error: Throwable?) = generateSequence(error) { it.cause }
            .filter { it is Resources.NotFoundException || it is InflateException || it.message.orEmpty().startsWith("Missing required view") ||
                it is NoBeanDefFoundException }
            .forEach { failures += "$name: $it" }
        for (name in activities) {
            val cls = Class.forName(name).asSubclass(Activity::class.java)
            RxJavaPlugins.setErrorHandler { check(name, it) }
            val screen = Robolectric.buildActivity(cls, Intent(app, cls))
            check(name, runCatching { screen.create().start().postCreate(null) }.exceptionOrNull())
            // A screen that stopped half-way is still closed, its view models with it.
            (screen.get() as? ComponentActivity)?.viewModelStore?.clear()
            runCatching { screen.stop().destroy() }
        }
        RxJavaPlugins.reset()
        RxJavaPlugins.reset()
        assertTrue(activities.size > 30)
        assertEquals("", failures.joinToString("\n"))
    }

    /** The sync workers fill the database from the server (reference data at start, the user's
     *  vehicles and cards once on the map). */
    @Test
    fun syncWorkersFillTheDatabase() {
        signUp("wes@example.com")
        val user = server.state.userByEmail("wes@example.com")!!
        val now = server.state.now()
        user.vehicles["WE51SYN"] = Vehicle("WE51SYN", user.appyUserId, "Van", now.minusYears(3), 1, 1, false, now, true)
        user.cards["card-wes"] = Card("card-wes", user.appyUserId, "4242", null, "Visa", now.year + 2, 12, 1, now, null, false, true)
        onMapFromVerification(user)
        val tables = listOf("countryHolidayDays", "regionVenueEvents", "vehicles", "payment_methods")
        val synced = phone.waitUntil(30_000) { tables.all { rows(it) > 0 } }
        assertTrue(tables.associateWith { rows(it) }.toString(), synced)
        assertEquals(listOf("WE51SYN"), column("SELECT vehicleRegistrationMark FROM vehicles"))
        assertEquals(listOf("card-wes"), column("SELECT id FROM payment_methods"))
    }

    /** A button tap reaches the analytics plugins (the Firebase Analytics stand-in records it). */
    @Test
    fun buttonTapIsLogged() {
        phone.start()
        assertTrue(phone.waitUntil { phone.activity is WelcomeActivity })
        val before = Firebase.analytics.loggedEvents.size
        assertTrue(phone.tap("newAccountBtn"))
        val events = Firebase.analytics.loggedEvents.drop(before).map { it.first }
        assertTrue(events.toString(), "v2_EVENT_BUTTON_WELCOME_NEW_ACCOUNT" in events)
    }

    /** An event that the Braze settings limit to once an hour goes to Braze once in that hour: the same
     *  button tapped again a moment later does not send it again (the time of its last sending stays). */
    @Test
    fun brazeEventWithAFrequencyLimitIsNotSentAgainWithinIt() {
        FirebaseRemoteConfig.remoteValues["v2_GlobalConfiguration"] = """{"appVersion":{"minVersion":"4.9.9","suspended":false},""" +
            """"analytics":{"brazePlugin":{"config":[{"eventName":"button_welcome_new_account","frequencyLimitInMinutes":60}]}}}"""
        phone.start()
        assertTrue(phone.waitUntil { phone.activity is WelcomeActivity })
        val sent = { column("SELECT eventName || ' ' || lastTimeSent FROM brazeEventEntities") }
        assertTrue(phone.tap("newAccountBtn"))
        expect("the first tap sent to Braze") { sent().size == 1 && phone.activity is BenefitsTourActivity }
        phone.back()
        expect("back on the welcome screen") { phone.activity is WelcomeActivity }
        val first = sent()
        phone.waitSeconds(2.0) // the button ignores a second tap within 2 s
        assertTrue(phone.tap("newAccountBtn"))
        expect("the second tap went through") { phone.activity is BenefitsTourActivity }
        phone.waitUntil(3_000) { sent() != first }
        assertEquals(first, sent())
    }

    private fun onMapFromVerification(user: backend.User) {
        user.emailVerified = true
        assertTrue(phone.tap("alreadyVerifiedLabel"))
        assertTrue(phone.tap("nextBtn"))
        assertTrue(phone.tap("agreeBtn"))
        assertTrue(phone.tap("applyButton"))
        assertTrue(phone.waitUntil { phone.activity is com.jalvoria.mobile.appyparking.ui.main.MainActivity })
    }

    private fun column(sql: String): List<String> =
        GlobalContext.get().get<JalvoRiaRoomDatabase>().openHelper.readableDatabase.query(sql).use { c ->
            List(c.count) { c.moveToNext(); c.getString(0) }
        }

    private fun rows(table: String) = column("SELECT COUNT(*) FROM $table").single().toInt()
}
