/*
 * Extension helpers for an Activity: typed reads of the launching Intent's extras, a lazily
 * resolved view model from the user session scope, a guard against running work while finishing,
 * clipboard copy, and opening the app's notification settings. Every extra reader dereferences
 * intent.extras with !!, so each throws when the Activity was started without extras.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import java.io.Serializable
import kotlin.Lazy
import org.koin.android.ext.android.defaultScope
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * With no defaultValue, the primitive branches return Bundle's own fallback instead of null, so
 * fromIntent<Int>("n") on a missing key yields 0 and Boolean yields false. Only the String branch
 * returns null for a missing key. Any type not listed throws IllegalArgumentException.
 */
inline fun <reified T : Any> Activity.fromIntent(key: String, defaultValue: T? = null): T? =
    intent.extras!!.run {
        when (T::class) {
            String::class -> if (defaultValue == null) getString(key) else getString(
                key,
                defaultValue as String
            )

            Boolean::class -> if (defaultValue == null) getBoolean(key) else getBoolean(
                key,
                defaultValue as Boolean
            )

            Int::class -> if (defaultValue == null) getInt(key) else getInt(
                key,
                (defaultValue as Int)
            )

            Double::class -> if (defaultValue == null) getDouble(key) else getDouble(
                key,
                defaultValue as Double
            )

            Float::class -> if (defaultValue == null) getFloat(key) else getFloat(
                key,
                defaultValue as Float
            )

            Char::class -> if (defaultValue == null) getChar(key) else getChar(
                key,
                defaultValue as Char
            )

            Byte::class -> if (defaultValue == null) getByte(key) else getByte(
                key,
                defaultValue as Byte
            )

            else -> throw IllegalArgumentException("Unexpected type: ${T::class}")
        }
    } as T

inline fun <reified T : Parcelable> Activity.parcelableFromIntent(key: String): T? =
    intent.extras!!.run {
        // From API 33 the class-checked getter is used. Older versions use the deprecated untyped
        // getter with a safe cast, so a value of another type comes back as null rather than
        // throwing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getParcelable(key, T::class.java)
        } else {
            @Suppress("DEPRECATION")
            (getParcelable<Parcelable>(key) as? T)
        }
    }

inline fun <reified T : Serializable> Activity.serializableFromIntent(key: String): T? =
    intent.extras!!.run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getSerializable(key, T::class.java)
        } else {
            @Suppress("DEPRECATION")
            (getSerializable(key) as? T)
        }
    }

fun Activity.bundleFromIntent(key: String): Bundle? = intent.extras!!.getBundle(key)

inline fun <reified T : ViewModel> AppCompatActivity.userSessionScopedViewModel(
    qualifier: Qualifier? = null,
    noinline state: (() -> Bundle)? = null,
    noinline owner: () -> ViewModelOwner = { ViewModelOwner.from(this, this) },
    noinline parameters: (() -> ParametersHolder)? = null
): Lazy<T> =
    lazy {
        // The helper is resolved from the Activity's default Koin scope only on first access of
        // the Lazy. It then builds the view model with T's class and the given qualifier, state,
        // owner and parameters.
        val userSessionScopeHelper: UserSessionScopeHelper = defaultScope.get()
        userSessionScopeHelper.getViewModel<T>(
            qualifier = qualifier,
            state = state,
            owner = owner,
            clazz = T::class,
            parameters = parameters
        )
    }

fun Activity.unlessFinishing(block: () -> Unit) {
    // Skips block once finish() has been called, so callbacks arriving late do no work on a
    // closing screen.
    if (!isFinishing) block()
}

fun Activity.copyToClipboard(label: CharSequence, text: CharSequence) {
    copyToClipboard(this, label, text)
}

fun copyToClipboard(context: Context, label: CharSequence, text: CharSequence) {
    // When the clipboard service is unavailable the call is a no-op and no error is raised.
    ContextCompat.getSystemService(context, ClipboardManager::class.java)
        ?.setPrimaryClip(ClipData.newPlainText(label, text))
}

fun Activity.openNotificationSettings() {
    val intent = Intent()
        .setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)

    startActivity(intent)
}
