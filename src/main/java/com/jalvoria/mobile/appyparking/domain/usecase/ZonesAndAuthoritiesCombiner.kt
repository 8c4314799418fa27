/*
 * Combines a zone search Result and an authority Result into a plain Pair of their lists through
 * ensureNoFailure, for use as the combiner of two sources; the object holds no state.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.util.ensureNoFailure
import com.jalvoria.mobile.appyparking.domain.model.AuthorityEntityData
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneSearchResult
import io.reactivex.rxjava3.functions.BiFunction

internal object ZonesAndAuthoritiesCombiner :
    BiFunction<Result<List<ZoneSearchResult>>, Result<List<AuthorityEntityData>>, Pair<List<ZoneSearchResult>, List<AuthorityEntityData>>> {
    override fun apply(
        zonesSearchResults: Result<List<ZoneSearchResult>>,
        authoritiesResults: Result<List<AuthorityEntityData>>,
    ): Pair<List<ZoneSearchResult>, List<AuthorityEntityData>> {
        return ensureNoFailure(zonesSearchResults, authoritiesResults)
    }
}
