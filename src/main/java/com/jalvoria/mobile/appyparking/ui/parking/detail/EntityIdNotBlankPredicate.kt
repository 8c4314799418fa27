/*
 * Lets through only session states whose entity id has at least one non-whitespace character.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import io.reactivex.rxjava3.functions.Predicate

object EntityIdNotBlankPredicate : Predicate<DetailParkingViewModel.SessionDetailState> {
    override fun test(it: DetailParkingViewModel.SessionDetailState) = !it.entityId.isBlank()
}
