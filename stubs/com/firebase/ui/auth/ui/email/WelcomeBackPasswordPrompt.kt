// Stand-in for FirebaseUI Auth's WelcomeBackPasswordPrompt (see com/firebase/ui/auth/AuthUI.kt): the app only names this
// class (Braze's list of in-app-message presenting activities); the stand-in sign-in flow is all in
// KickoffActivity, so this screen is never started.
package com.firebase.ui.auth.ui.email

import android.app.Activity

class WelcomeBackPasswordPrompt : Activity()
