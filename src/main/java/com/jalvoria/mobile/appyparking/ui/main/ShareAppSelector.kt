/*
 * Function object that returns the configuration's share setting exactly as stored, which may be
 * null, with no default put in its place.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.domain.model.GlobalConfiguration
import com.jalvoria.mobile.appyparking.domain.model.ShareApp

internal object ShareAppSelector : (GlobalConfiguration) -> ShareApp? {
    override fun invoke(config: GlobalConfiguration): ShareApp? {
        return config.share
    }
}
