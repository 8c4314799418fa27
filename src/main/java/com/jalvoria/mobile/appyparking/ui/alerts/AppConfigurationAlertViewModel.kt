/*
 * Turns the update status emitted by AppUpgradeUseCase into alert content and a configuration
 * status that views observe through BehaviorSubjects. checkStatus subscribes, and for Suspended or
 * MinVersion results it stores the appVersion and pushes any non-null image, message, button text
 * and title before publishing the new status. clickProceed later reads the stored status and the
 * appVersion's button action and hands both to the caller's callback. It therefore reports GOOD
 * and a null action until a Suspended or MinVersion result has arrived.
 */
package com.jalvoria.mobile.appyparking.ui.alerts

import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.domain.model.AppVersion
import com.jalvoria.mobile.appyparking.domain.model.CombineUpdateStatus
import com.jalvoria.mobile.appyparking.domain.usecase.AppUpgradeUseCase
import io.reactivex.rxjava3.subjects.BehaviorSubject

class AppConfigurationAlertViewModel(private val appUgradeUseCase: AppUpgradeUseCase) :
    BaseViewModel() {

    var appVersion: AppVersion? = null
    var title = BehaviorSubject.create<String?>()
    var message = BehaviorSubject.create<String?>()
    var buttonText = BehaviorSubject.create<String?>()
    var image = BehaviorSubject.create<Int>()
    var appVersionVersionStatus: AppVersionConfigurationStatus =
        AppVersionConfigurationStatus.GOOD
    /**
     * Seeded with the initial GOOD status, so new subscribers get a value at once; it then
     * receives each status change alongside the plain field.
     */
    var appVersionVersionStatusBehaviour = BehaviorSubject.createDefault(appVersionVersionStatus)

    fun clickProceed(callback: (AppVersionConfigurationStatus?, String?) -> Unit) {
        val buttonPressed = appVersion?.screen?.buttonAction
        callback(appVersionVersionStatus, buttonPressed)
    }

    // Publishes the alert content and status for suspended or outdated app versions
    fun checkStatus() {
        appUgradeUseCase.needUpdateShare()
            .subscribe {
                if (it is CombineUpdateStatus.Suspended) {
                    appVersion = it.appVersion
                    // Null fields are skipped rather than emitted, so each subject keeps its
                    // previous value, or stays empty, when a status omits that field.
                    it.image?.let { it1 -> image.onNext(it1) }
                    it.message?.let { it1 -> message.onNext(it1) }
                    it.buttonText?.let { it1 -> buttonText.onNext(it1) }
                    it.title?.let { it1 -> title.onNext(it1) }
                    appVersionVersionStatus = AppVersionConfigurationStatus.SUSPENDED
                    appVersionVersionStatusBehaviour.onNext(appVersionVersionStatus)
                } else if (it is CombineUpdateStatus.MinVersion) {
                    appVersion = it.appVersion
                    it.image?.let { it1 -> image.onNext(it1) }
                    it.message?.let { it1 -> message.onNext(it1) }
                    it.buttonText?.let { it1 -> buttonText.onNext(it1) }
                    it.title?.let { it1 -> title.onNext(it1) }
                    appVersionVersionStatus = AppVersionConfigurationStatus.MIN_VERSION
                    appVersionVersionStatusBehaviour.onNext(appVersionVersionStatus)
                } else {
                    appVersionVersionStatus = AppVersionConfigurationStatus.GOOD
                    appVersionVersionStatusBehaviour.onNext(appVersionVersionStatus)
                }
            }
            .disposeOnCleared()
    }
}
