package com.jalvoria.mobile.appyparking.domain.model.capability

/**
 * Response model for a capabilities fetch request that contains a map of entity identifiers to their capabilities.
 *
 * @property result A map where the keys are entity identifiers and the values are lists of capability identifiers.
 */
class FetchCapabilitiesByIdsResponse(val result: Map<String, List<String>>)
