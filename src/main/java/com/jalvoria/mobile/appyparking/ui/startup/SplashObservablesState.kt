/*
 * Combines the global configuration with the auth renewal, profile and trial outcomes into one
 * startup state value. Each outcome is a nullable Result, which keeps having no outcome apart from
 * a failed one.
 */
package com.jalvoria.mobile.appyparking.ui.startup

import com.jalvoria.mobile.appyparking.domain.model.GlobalConfiguration
import com.jalvoria.mobile.appyparking.domain.model.RenewedAuthData
import com.jalvoria.mobile.appyparking.domain.model.trial.UserTrial
import com.jalvoria.mobile.appyparking.domain.model.user.CompositeUserProfile

internal data class SplashObservablesState(
    val configuration: GlobalConfiguration,
    val authResult: Result<RenewedAuthData>?,
    val profileResult: Result<CompositeUserProfile>?,
    val userTrial: Result<UserTrial>?
)
