package com.jalvoria.mobile.appyparking.domain.model.capability

/**
 * FetchCapabilitiesByIdsRequest represents the request for fetching
 * capabilities of multiple entities by their unique identifiers.
 *
 * @property ids A list of strings containing the unique identifiers of the entities
 * for which the capabilities are to be fetched.
 * @constructor Creates an instance of FetchCapabilitiesByIdsRequest with the provided list of IDs.
 */
class FetchCapabilitiesByIdsRequest(val ids: List<String>)
