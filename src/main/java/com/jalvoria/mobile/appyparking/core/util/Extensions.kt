/*
 * Small standalone helpers used across the app: view visibility, enabled state and entry
 * animations, straight-line distances, Koin lookups routed through the user-session helper,
 * structural comparison and hashing of Bundles, and readable class descriptions for logs. The
 * functions share no state. The two Bundle functions both recurse into nested bundles.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.content.ComponentCallbacks
import android.graphics.PointF
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.mapbox.geojson.Point
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import kotlin.math.pow
import kotlin.math.sqrt
import kotlin.reflect.KClass

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.hide() {
    this.visibility = View.GONE
}

fun View.enable() {
    this.isEnabled = true
}

fun View.disable() {
    this.isEnabled = false
}

fun View.fadeVisible(duration: Long = 600L) {
    // Alpha is zeroed before the view becomes visible, so it never shows at full opacity before
    // the fade starts.
    this.alpha = 0f
    this.visibility = View.VISIBLE

    // Start the animation
    this.animate()
        .alpha(1f)
        .setDuration(duration)
        .setListener(null)
}

fun PointF.distanceTo(another: PointF) =
    sqrt((this.x - another.x).pow(2) + (this.y - another.y).pow(2))

/**
 * Latitude and longitude are treated as flat coordinates, so the result is in degrees, not a
 * geodesic distance.
 */
fun Point.distanceTo(another: Point) =
    sqrt((this.latitude() - another.latitude()).pow(2) + (this.longitude() - another.longitude()).pow(2))

fun <T : Any> ComponentCallbacks.getWithUserSessionScope(
    clazz: KClass<T>,
    qualifier: Qualifier? = null,
    parameters: (() -> ParametersHolder)? = null
): T {
    // Gets the UserSessionScopeHelper from this component's default Koin scope and passes the
    // actual lookup to it.
    return getDefaultScope().get<UserSessionScopeHelper>().get(clazz, qualifier, parameters)
}

fun isEqualBundles(bundle1: Bundle?, bundle2: Bundle?): Boolean {
    if (bundle1 == null && bundle2 == null) return true
    if (bundle1 == null || bundle2 == null) return false
    if (bundle1.size() != bundle2.size()) return false

    // Because the sizes already match, this check means both bundles hold exactly the same keys.
    if (!bundle1.keySet().containsAll(bundle2.keySet())) {
        return false
    }

    bundle1.keySet().forEach { key ->
        val value1 = bundle1.get(key)
        val value2 = bundle2.get(key)

        if (value1 is Bundle && value2 is Bundle) {
            if (!isEqualBundles(value1, value2)) {
                return false
            }
        } else {
            // Values that are not bundles are compared with equals.
            if (value1 != value2) {
                return false
            }
        }
    }

    return true
}

// Hash code built from the bundle's values, recursing into nested bundles
fun getBundleHashCode(bundle: Bundle): Int {
    return bundle.keySet().map { key ->
        val value = bundle.get(key)
        when (value) {
            is Bundle -> getBundleHashCode(value)
            else -> if (value == null) 0 else value.hashCode()
        }
    }.fold(1) { result, hash -> 31 * result + hash }
}

fun <T> combineLists(vararg lists: List<T>) = lists.toList().flatten()

val Int.isEven get() = this % 2 == 0

/** Simple class name (without package) */
fun Any.simpleClassName() = javaClass.name.substringAfterLast('.').replace('$', '.')

fun Any.describeForLogging(): String {
    val klass = this::class
    val description = when {
        // Singleton objects print only their simple name. Data classes keep the part of toString
        // after the first parenthesis and put the nested-aware simple name in front. Other values
        // drop their package prefix from toString when it is present.
        klass.objectInstance != null -> simpleClassName()
        klass.isData -> simpleClassName() + "(" + toString().substringAfter('(')
        else -> {
            val prefix = javaClass.`package`!!.name + "."
            toString().let { if (it.startsWith(prefix)) it.substringAfter(prefix) else it }
        }
    }

    return description
}

@Suppress("DEPRECATION")
fun TransitionSet.animateSlideInOutVisibility(
    topView: View,
    bottomView: View,
    visibility: Int,
    duration: Long = 600
) {
    val slideUp = Slide(Gravity.TOP)
    slideUp.duration = duration
    slideUp.addTarget(topView)

    val slideDown = Slide(Gravity.BOTTOM)
    slideDown.duration = duration
    slideDown.addTarget(bottomView)

    addTransition(slideUp)
    addTransition(slideDown)

    // This must run before the visibility changes below so that both slides animate from the
    // current state. The top view's parent is the scene root.
    TransitionManager.beginDelayedTransition(topView.parent as ViewGroup, this)

    topView.visibility = visibility
    bottomView.visibility = visibility
}
