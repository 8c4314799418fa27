package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.model.ParkingEntity

import io.reactivex.rxjava3.functions.Function

/**
 * Flattens nested parking entity lists into one list.
 */
internal object FlattenParkingEntities :
    Function<List<List<ParkingEntity>>, List<ParkingEntity>> {
    /**
     * Inner lists are concatenated in order; duplicates are kept and empty inner lists add
     * nothing.
     */
    override fun apply(it: List<List<ParkingEntity>>): List<ParkingEntity> =
        it.flatten()
}
