/*
 * Abstracts looking up a view by resource id, returning it already typed as T.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.view.View
import androidx.annotation.IdRes

interface ViewFinder<T : View> {
    fun findViewById(@IdRes id: Int): T
}
