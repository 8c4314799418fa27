/*
 * Turns each global configuration emission into an update status for the app version screen. A
 * suspended version is checked first, then an invalid version, and anything else gives GoodStatus.
 * Both non-good cases carry the screen's message, button text and title, plus a drawable picked
 * from the screen icon string. share() multicasts the mapped stream, so concurrent subscribers
 * reuse one upstream subscription to globalConfig() instead of each starting their own.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.domain.model.CombineUpdateStatus
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.ui.alerts.AppConfigurationAlertUtils
import io.reactivex.rxjava3.core.Observable

class AppUpgradeUseCase(private val configurationRepository: ConfigurationRepository) {

    fun needUpdateShare(): Observable<CombineUpdateStatus> =
        configurationRepository.globalConfig()
            .map {
                val isSuspended = AppConfigurationAlertUtils.isSuspended(it.appVersion)
                val icon = it.appVersion?.screen?.icon
                // Order matters: a version that is both suspended and invalid yields Suspended,
                // because the first matching branch wins.
                when {
                    isSuspended -> {
                        // Only an icon equal to "upgrade", ignoring case, gives the upgrade
                        // drawable here; a null or any other icon gives the warning drawable.
                        return@map CombineUpdateStatus.Suspended(
                            it.appVersion,
                            it.appVersion?.screen?.message,
                            if (icon.equals(
                                    "upgrade",
                                    true
                                )
                            ) R.drawable.ic_app_version_upgrade else R.drawable.ic_warning_large,
                            it.appVersion?.screen?.buttonText,
                            it.appVersion?.screen?.title,
                        )
                    }

                    AppConfigurationAlertUtils.versionNotValid(it.appVersion) -> {
                        // The icon default is the reverse of the suspended case: only "suspended",
                        // ignoring case, gives the warning drawable, while a null or other icon
                        // gives the upgrade drawable.
                        return@map CombineUpdateStatus.MinVersion(
                            it.appVersion,
                            it.appVersion?.screen?.message,
                            if (icon.equals(
                                    "suspended",
                                    true
                                )
                            ) R.drawable.ic_warning_large else R.drawable.ic_app_version_upgrade,
                            it.appVersion?.screen?.buttonText,
                            it.appVersion?.screen?.title,
                        )
                    }

                    else -> {
                        return@map CombineUpdateStatus.GoodStatus
                    }
                }
            }.share()
}
