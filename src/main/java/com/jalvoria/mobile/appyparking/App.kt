package com.jalvoria.mobile.appyparking

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.os.Bundle
import androidx.core.content.edit
import com.jalvoria.mobile.appyparking.core.di.analyticsModule
import com.jalvoria.mobile.appyparking.core.di.appModule
import com.jalvoria.mobile.appyparking.core.di.billingModule
import com.jalvoria.mobile.appyparking.core.di.databaseModule
import com.jalvoria.mobile.appyparking.core.di.domainModule
import com.jalvoria.mobile.appyparking.core.di.flavorModule
import com.jalvoria.mobile.appyparking.core.di.networkModule
import com.jalvoria.mobile.appyparking.core.di.searchPlaceHistoryModule
import com.jalvoria.mobile.appyparking.core.di.viewModelModule
import com.jalvoria.mobile.appyparking.core.di.workerModule
import com.jalvoria.mobile.appyparking.core.session.UserSessionDataMigrationHelper
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.notifications.NotificationHelper
import org.joda.time.DateTime
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.qualifier.named
import timber.log.Timber

/**
 * Starts the app: Koin with every module, the one-off migrations, the notification channels and the
 * user sessions. Also tracks whether any activity of the app is in the foreground.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())

        // Runs before anything writes the default preferences: it tells an upgrade from a fresh
        // install by whether that file exists.
        DefaultSharedPrefsMigrator().doMigration(this)

        startKoin {
            androidContext(this@App)
            modules(
                appModule,
                domainModule,
                viewModelModule,
                networkModule,
                billingModule,
                analyticsModule,
                databaseModule,
                workerModule,
                flavorModule,
                searchPlaceHistoryModule,
            )
        }

        NotificationHelper.createNotificationChannels(this)
        // The session manager must be initialized on the main thread before any session query,
        // including the ones the user data migration makes.
        val userSessionManager = get<UserSessionManager>()
        userSessionManager.initialize()
        get<UserSessionDataMigrationHelper>().ensureUserDataMigrated()
        // The rest of the app expects an active user session at all times (a logout falls back to
        // the anonymous one), so a first start begins with the anonymous user.
        if (!userSessionManager.getActiveUserSessionId().isPresent) {
            userSessionManager.onAnonymousUserLogin()
        }

        registerActivityLifecycleCallbacks(ForegroundTracker())
    }

    /**
     * The app is in the foreground from the moment one of its activities is resumed until none of
     * them is started any more; then the time it went to the background is stored as an ISO
     * date-time string under APP_BACKGROUNDED_TIME in the default preferences.
     */
    private inner class ForegroundTracker : ActivityLifecycleCallbacks {
        private var startedActivities = 0

        override fun onActivityStarted(activity: Activity) {
            startedActivities++
        }

        override fun onActivityResumed(activity: Activity) {
            inForeground = true
        }

        override fun onActivityStopped(activity: Activity) {
            startedActivities--
            if (startedActivities == 0 && !activity.isChangingConfigurations) {
                inForeground = false
                get<SharedPreferences>(named("default_shared_preferences")).edit {
                    putString(APP_BACKGROUNDED_TIME, DateTime.now().toString())
                }
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) = Unit
    }

    companion object {
        private const val APP_BACKGROUNDED_TIME = "APP_BACKGROUNDED_TIME"

        @Volatile
        private var inForeground = false

        fun isInForeground(): Boolean = inForeground
    }
}
