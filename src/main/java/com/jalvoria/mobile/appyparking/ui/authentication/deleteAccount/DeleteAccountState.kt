/*
 * Lists the steps of the account deletion flow; only Success carries data, the email shown after
 * deletion.
 */
package com.jalvoria.mobile.appyparking.ui.authentication.deleteAccount

sealed class DeleteAccountState {
    object Initial : DeleteAccountState()
    object Confirmation : DeleteAccountState()
    object Loading : DeleteAccountState()
    object Failure : DeleteAccountState()
    data class Success(val userEmail: String) : DeleteAccountState()
    object Finished : DeleteAccountState()
}
