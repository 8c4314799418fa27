/*
 * Picks the mapping-request feedback email from the configuration and falls back to
 * FeedbackEmail.DEFAULT_MAPPING_REQUEST when emailSettings or its mappingRequest is null, so it
 * returns a value in every case.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.domain.model.FeedbackEmail
import com.jalvoria.mobile.appyparking.domain.model.GlobalConfiguration

internal object MappingRequestEmailSelector : (GlobalConfiguration) -> FeedbackEmail? {
    override fun invoke(config: GlobalConfiguration): FeedbackEmail {
        return config.emailSettings?.mappingRequest ?: FeedbackEmail.DEFAULT_MAPPING_REQUEST
    }
}
