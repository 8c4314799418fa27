// Stand-in for FirebaseUI Auth's sign-in result (see com/firebase/ui/auth/AuthUI.kt): the activity
// result code and the response, if any.
package com.firebase.ui.auth.data.model

import com.firebase.ui.auth.IdpResponse

data class FirebaseAuthUIAuthenticationResult(
    val resultCode: Int,
    val idpResponse: IdpResponse?,
)
