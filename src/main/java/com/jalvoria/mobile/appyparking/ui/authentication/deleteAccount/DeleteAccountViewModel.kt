/*
 * Drives the account deletion flow through stateLiveData: Initial, then Confirmation when delete
 * is clicked, Loading while the deletion request runs, then Success or Failure, ending in Finished
 * when the user leaves. Cancelling does not change the state; it emits on
 * deleteAccountSheetDismissedSubject instead. Confirm and cancel each record an analytics CTA
 * event. On success the active user is logged out, and the state carries their email for the
 * success screen.
 */
package com.jalvoria.mobile.appyparking.ui.authentication.deleteAccount

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserAccountUseCase
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import timber.log.Timber

class DeleteAccountViewModel(
    private val authenticationUseCase: AuthenticationUseCase,
    private val userAccountUseCase: UserAccountUseCase,
    private val analyticsService: AnalyticsService
) : BaseViewModel() {
    companion object {
        /**
         * Lower bound on how long Loading stays up: a request that finishes in 120 ms still shows
         * Loading until 500 ms, while one taking 800 ms emits at 800 ms.
         */
        const val MINIMUM_API_TIME_MILLIS = 500L
    }

    private val _stateLiveData = MutableLiveData<DeleteAccountState>(DeleteAccountState.Initial)

    val stateLiveData: LiveData<DeleteAccountState> = _stateLiveData.asImmutable()

    /**
     * A PublishSubject does not replay, so only subscribers present at that moment see a cancel.
     */
    val deleteAccountSheetDismissedSubject: PublishSubject<Unit> = PublishSubject.create()


    fun onFlowFinished() {
        _stateLiveData.value = DeleteAccountState.Finished
    }

    fun onDeleteClicked() {
        _stateLiveData.value = DeleteAccountState.Confirmation
    }

    fun onDeleteConfirmed() {
        // Analytics is recorded before any state change, so it is logged even if the request later
        // fails.
        analyticsDeletionConfirmed()
        _stateLiveData.value = DeleteAccountState.Loading

        // The timer keeps the loading state up for a minimum time
        Single.zip(
            userAccountUseCase.requestAccountDeletion(),
            Single.timer(MINIMUM_API_TIME_MILLIS, TimeUnit.MILLISECONDS),
            { result, _ -> result }
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    result.exceptionOrNull().let {
                        // A null exception means the request succeeded.
                        if (it == null) {
                            Timber.v("Succeed to request account deletion")
                            // Read before logoutActiveUser, while the user is still the active
                            // one.
                            val userEmail = authenticationUseCase.getActiveUserEmail()
                            authenticationUseCase.logoutActiveUser()
                            _stateLiveData.value = DeleteAccountState.Success(userEmail)
                        } else {
                            Timber.e(it, "Failed to request account deletion")
                            _stateLiveData.value = DeleteAccountState.Failure
                        }
                    }
                },
                {
                    // Errors signalled by either Single end here, so both a thrown error and a
                    // failed result yield Failure.
                    Timber.e(it, "Failed to request account deletion")
                    _stateLiveData.value = DeleteAccountState.Failure
                }
            )
            .disposeOnCleared()
    }

    fun onDeleteCanceled() {
        analyticsDeletionCanceled()
        deleteAccountSheetDismissedSubject.onNext(Unit)
    }

    private fun analyticsDeletionCanceled() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.Cancel,
                AnalyticsScreenNames.deleteAccount
            )
        )
    }

    private fun analyticsDeletionConfirmed() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.Confirm,
                AnalyticsScreenNames.deleteAccount
            )
        )
    }
}
