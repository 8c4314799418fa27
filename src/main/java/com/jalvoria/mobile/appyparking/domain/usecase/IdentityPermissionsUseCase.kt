/*
 * Fetches identity permissions for a token under the fixed IDENTITY_PERMISSIONS_PREFIX. It
 * subscribes on the IO scheduler so the repository call runs off the calling thread, and otherwise
 * returns the repository's Result-typed Single as it is.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.repository.IdentityPermissionsRepository
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.Result

class IdentityPermissionsUseCase(
    private val identityPermissionsRepository: IdentityPermissionsRepository
) {
    companion object {
        private const val IDENTITY_PERMISSIONS_PREFIX = "appv2"
    }

    fun fetchIdentityPermission(
        token: String
    ): Single<Result<List<String>>> {
        return identityPermissionsRepository
            .getIdentityPermissions(IDENTITY_PERMISSIONS_PREFIX, token)
            .subscribeOn(Schedulers.io())
    }
}
