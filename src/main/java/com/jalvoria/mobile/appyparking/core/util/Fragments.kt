/*
 * Reads typed values from a fragment's arguments Bundle, builds that Bundle, and lazily resolves a
 * view model. Every reader calls requireArguments, so it must run only after arguments are set,
 * for example by withArguments. Readers pick a Bundle getter from the reified type parameter. The
 * view model helper defers its Koin lookup until first access.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import java.io.Serializable
import org.koin.android.ext.android.defaultScope
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper

/**
 * The reified T selects the matching Bundle getter. With no default, the getter's own fallback is
 * used for a missing key, so fromArguments<Int>("count") returns 0 when "count" is absent and 5
 * when the default is 5. Any type outside the listed ones throws IllegalArgumentException.
 */
inline fun <reified T : Any> Fragment.fromArguments(key: String, default: T? = null): T {
    val bundle = requireArguments()

    @Suppress("UNCHECKED_CAST")
    return when (T::class) {
        String::class -> if (default == null) bundle.getString(key) else bundle.getString(key, default as String)
        Boolean::class -> if (default == null) bundle.getBoolean(key) else bundle.getBoolean(key, default as Boolean)
        Int::class -> if (default == null) bundle.getInt(key) else bundle.getInt(key, default as Int)
        Double::class -> if (default == null) bundle.getDouble(key) else bundle.getDouble(key, default as Double)
        Float::class -> if (default == null) bundle.getFloat(key) else bundle.getFloat(key, default as Float)
        Char::class -> if (default == null) bundle.getChar(key) else bundle.getChar(key, default as Char)
        Byte::class -> if (default == null) bundle.getByte(key) else bundle.getByte(key, default as Byte)
        else -> throw IllegalArgumentException("Unexpected type: ${T::class}")
    } as T
}

inline fun <reified T : Parcelable> Fragment.parcelableFromArguments(key: String): T? {
    val bundle = requireArguments()

    // From API 33 the class-typed getter is used. Older versions use the untyped getter with a
    // safe cast, so a stored value of another type gives null rather than throwing.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        bundle.getParcelable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        bundle.getParcelable<Parcelable>(key) as? T
    }
}

inline fun <reified T : Serializable> Fragment.serializableFromArguments(key: String): T? {
    val bundle = requireArguments()

    // Same version split as parcelableFromArguments: a mismatched type on older versions yields
    // null through the safe cast.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        bundle.getSerializable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        bundle.getSerializable(key) as? T
    }
}

/**
 * Gives null when the key is absent or maps to something other than a Bundle.
 */
fun Fragment.bundleFromArguments(key: String): Bundle? = requireArguments().getBundle(key)

/**
 * Replaces any existing arguments with a fresh Bundle filled by bundleConsumer. It returns the
 * same fragment, so it can be chained right after construction.
 */
fun <T : Fragment> T.withArguments(bundleConsumer: Bundle.() -> Unit): T =
    apply {
        arguments =
            Bundle().apply {
                bundleConsumer()
            }
    }

/**
 * The default owner uses this fragment as both the store owner and the state registry owner.
 */
inline fun <reified T : ViewModel> Fragment.userSessionScopedViewModel(
    qualifier: Qualifier? = null,
    noinline state: (() -> Bundle)? = null,
    noinline owner: () -> ViewModelOwner = { ViewModelOwner.from(this, this) },
    noinline parameters: (() -> ParametersHolder)? = null,
): Lazy<T> =
    lazy {
        // Resolved inside lazy, so the helper is fetched from the Koin default scope on first
        // access to the property, not at declaration.
        val userSessionScopeHelper = defaultScope.get<UserSessionScopeHelper>()
        userSessionScopeHelper.getViewModel(qualifier, state, owner, T::class, parameters)
    }
