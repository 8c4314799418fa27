/*
 * Handles incoming deep-link intents: it logs each one to analytics, checks the URI against
 * scheme, host and path string resources, and forwards accepted paths as an action string to
 * MainActivity or SplashScreenActivity. onCreate does the filtering, handleDeeplinkPath picks the
 * target by inspecting running tasks, and mapToDeeplinkAction turns the path into one of the
 * companion's OPEN_* constants. The activity finishes itself at the end of onCreate whatever the
 * outcome.
 */
package com.jalvoria.mobile.appyparking.ui.deeplink

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.os.Bundle
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import com.jalvoria.mobile.appyparking.ui.startup.SplashScreenActivity
import org.koin.android.ext.android.getDefaultScope
import timber.log.Timber

class DeepLinkDispatcherActivity : BaseActivity() {

    /**
     * Resolved from the Koin default scope on first access, which is the addAction call in
     * onCreate.
     */
    private val analyticsService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getDefaultScope().get<AnalyticsService>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val hostOrNull: String = getString(R.string.intent_deeplink_host)
        val schemeOrNull: String = getString(R.string.intent_deeplink_scheme)
        val listOfSupportedPaths: List<String> = getSupportedPaths()
        Timber.d("Deeplink intent: ${intent.data}")

        // Every intent is recorded, including ones rejected below; when intent.data is null the
        // string template produces the text "null".
        analyticsService.addAction(
            AnalyticsEvent.ReceiveDeeplink("${intent.data}")
        )

        // Both comparisons are exact and case-sensitive. With null data both right-hand sides are
        // null, so they never equal the resource strings and the else branch runs.
        if (schemeOrNull == intent.data?.scheme && intent.data?.host == hostOrNull) {
            val path = intent.data?.path
            // An unsupported path, including one that differs only by a trailing slash or letter
            // case, starts nothing and falls through to finish.
            if (listOfSupportedPaths.contains(path)) {
                handleDeeplinkPath(path)
            }
        } else {
            Timber.d("Just close...")
        }
        // Called on every branch, so this activity always finishes in onCreate, whether or not a
        // target was started.
        finish()
    }

    private fun handleDeeplinkPath(path: String?) {
        val deeplinkAction = mapToDeeplinkAction(path)
        // A running MainActivity takes the action directly; otherwise it goes through the splash screen
        when {
            // MainActivity is tested first, so a task rooted at it wins even if a splash-rooted
            // task also exists. The remaining three branches all start SplashScreenActivity with
            // the same extra and differ only in their log text.
            isBaseTaskActivity(MainActivity::class.java) -> {
                Timber.d("MainActivity is active, handle $path")
                Intent(this@DeepLinkDispatcherActivity, MainActivity::class.java).apply {
                    putExtra(EXTRAS_DEEPLINK_ACTION, deeplinkAction)
                    startActivity(this)
                }
            }
            isBaseTaskActivity(SplashScreenActivity::class.java) -> {
                Timber.d("Application launched with SplashActivity, handle $path")
                Intent(this@DeepLinkDispatcherActivity, SplashScreenActivity::class.java).apply {
                    putExtra(EXTRAS_DEEPLINK_ACTION, deeplinkAction)
                    startActivity(this)
                }
            }
            isBaseTaskActivity(DeepLinkDispatcherActivity::class.java) -> {
                Timber.d("Application launched with DeepLinkDispatcherActivity, handle $path")
                Intent(this@DeepLinkDispatcherActivity, SplashScreenActivity::class.java).apply {
                    putExtra(EXTRAS_DEEPLINK_ACTION, deeplinkAction)
                    startActivity(this)
                }
            }
            else -> {
                Timber.d("Application launched with DeepLinkDispatcherActivity, handle $path")
                Intent(this@DeepLinkDispatcherActivity, SplashScreenActivity::class.java).apply {
                    putExtra(EXTRAS_DEEPLINK_ACTION, deeplinkAction)
                    startActivity(this)
                }
            }
        }
    }

    private fun getSupportedPaths() = listOf(
        getString(R.string.intent_deeplink_search_path),
        getString(R.string.intent_deeplink_news_path),
        getString(R.string.intent_deeplink_map_path),
        getString(R.string.intent_deeplink_subscription_path),
        getString(R.string.intent_deeplink_rate_app_path),
        getString(R.string.intent_deeplink_rate_app_stealth_path),
        getString(R.string.intent_deeplink_open_app_path)
    )

    /**
     * Returns null for any path not listed here. onCreate only calls handleDeeplinkPath for paths
     * in getSupportedPaths, so both lists have to name the same resources or the forwarded extra
     * will be null.
     */
    private fun mapToDeeplinkAction(path: String?): String? {
        return when (path) {
            (getString(R.string.intent_deeplink_search_path)) -> OPEN_SEARCH
            (getString(R.string.intent_deeplink_news_path)) -> OPEN_NEWS
            (getString(R.string.intent_deeplink_map_path)) -> OPEN_MAP
            (getString(R.string.intent_deeplink_subscription_path)) -> OPEN_SUBSCRIPTION
            (getString(R.string.intent_deeplink_rate_app_path)) -> OPEN_RATE_APP
            (getString(R.string.intent_deeplink_rate_app_stealth_path)) -> OPEN_RATE_APP_STEALTH
            (getString(R.string.intent_deeplink_open_app_path)) -> OPEN_APP
            else -> null
        }
    }

    /**
     * Compares the fully qualified class name with each task's root activity and returns false
     * when no task matches. It is named isVisible, but it only reports that such a task exists.
     */
    private fun isBaseTaskActivity(activityClass: Class<out Activity>): Boolean {
        val isVisible = (getSystemService(ACTIVITY_SERVICE) as ActivityManager)
            .getRunningTasks(Integer.MAX_VALUE)
            .any { it.baseActivity?.className == activityClass.name }
        Timber.d("Activity ${activityClass.name} is running - $isVisible")
        return isVisible
    }

    companion object {
        /**
         * Key under which one of the OPEN_* values below is put on the forwarded intent.
         */
        const val EXTRAS_DEEPLINK_ACTION = "deeplink_action"
        const val OPEN_SEARCH = "open_search"
        const val OPEN_NEWS = "open_news"
        const val OPEN_MAP = "open_map"
        const val OPEN_SUBSCRIPTION = "open_subscription"
        const val OPEN_APP = "open_app"
        const val OPEN_RATE_APP = "open_rate_app"
        const val OPEN_RATE_APP_STEALTH = "open_rate_app_stealth"
    }
}
