/*
 * Attaches a fetch context and global configuration, fixed at construction, to each fetched
 * parking-data Result.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingData
import com.jalvoria.mobile.appyparking.domain.model.GlobalConfiguration
import io.reactivex.rxjava3.functions.Function
import kotlin.Triple

/**
 * One instance serves one context and configuration; every Result it maps comes out in a Triple
 * with those same two values, whether the Result succeeded or failed.
 */
internal class MainViewModelDoFetchMapContentTriple(
    private val context: FetchMapEntitiesContext,
    private val globalConfiguration: GlobalConfiguration
) : Function<Result<CompositeParkingData>, Triple<Result<CompositeParkingData>, FetchMapEntitiesContext, GlobalConfiguration>> {

    override fun apply(data: Result<CompositeParkingData>):
            Triple<Result<CompositeParkingData>, FetchMapEntitiesContext, GlobalConfiguration> {

        return Triple(data, context, globalConfiguration)
    }
}
