// Shim for Koin 3.1.2 (koin-android): the `defaultScope` extension PROPERTY on ComponentCallbacks that the
// app reads (core/util/Fragments.kt, core/util/Activities.kt); 3.1.2 offers the same lookup only as the
// function `getDefaultScope()`, which this property forwards to.
package org.koin.android.ext.android

import android.content.ComponentCallbacks
import org.koin.core.scope.Scope

val ComponentCallbacks.defaultScope: Scope
    get() = getDefaultScope()
