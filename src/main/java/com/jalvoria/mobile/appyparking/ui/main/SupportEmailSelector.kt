/*
 * Returns the support feedback email from the configuration's emailSettings, or null when
 * emailSettings or support is null, with no fallback.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.domain.model.FeedbackEmail
import com.jalvoria.mobile.appyparking.domain.model.GlobalConfiguration

internal object SupportEmailSelector : (GlobalConfiguration) -> FeedbackEmail? {
    override fun invoke(config: GlobalConfiguration): FeedbackEmail? {
        return config.emailSettings?.support
    }
}
