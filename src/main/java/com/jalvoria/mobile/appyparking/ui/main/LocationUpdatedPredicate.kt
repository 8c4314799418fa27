/*
 * Lets items pass according to the current value of a shared Boolean reference, which is read
 * again on every test; the emitted optional location itself is never looked at.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.location.Location

import io.reactivex.rxjava3.functions.Predicate

import java.util.Optional

import kotlin.jvm.internal.Ref

class LocationUpdatedPredicate<T>(private val updatedLocation: Ref.BooleanRef) : Predicate<Optional<Location>> {
    override fun test(optional: Optional<Location>): Boolean {
        return updatedLocation.element
    }
}
