// Stand-in for FirebaseUI Auth's KickoffActivity (see AuthUI.kt), here the whole stand-in sign-in
// screen, its views built in code: the logo, an email field (id android:id/text1), a password field
// (android:id/text2), "Sign in" (android:id/button1) and "Create account" (android:id/button2)
// buttons and a message line (android:id/message). It signs in (or signs up) through the FirebaseAuth
// stand-in and finishes with RESULT_OK and an IdpResponse; Back finishes with RESULT_CANCELED (the
// Activity default).
// A failed call shows the server's message and stays.
package com.firebase.ui.auth

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth

class KickoffActivity : Activity() {

    private lateinit var emailField: EditText
    private lateinit var passwordField: EditText
    private lateinit var signInButton: Button
    private lateinit var createAccountButton: Button
    private lateinit var messageView: TextView

    /**
     * The providers and theme extras are never read, so this screen always offers email and
     * password in the default look. FirebaseUI applies the theme that was passed in and shows only
     * the providers that were configured.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra(EXTRA_LOCK_ORIENTATION, false)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        val padding = (16 * resources.displayMetrics.density).toInt()
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
        }
        val logo = intent.getIntExtra(EXTRA_LOGO, AuthUI.NO_LOGO)
        if (logo != AuthUI.NO_LOGO) {
            layout.addView(ImageView(this).apply { setImageResource(logo) })
        }
        emailField = EditText(this).apply {
            id = android.R.id.text1
            hint = "Email"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        passwordField = EditText(this).apply {
            id = android.R.id.text2
            hint = "Password"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        signInButton = Button(this).apply {
            id = android.R.id.button1
            text = "Sign in"
            setOnClickListener { submit(isNewAccount = false) }
        }
        createAccountButton = Button(this).apply {
            id = android.R.id.button2
            text = "Create account"
            setOnClickListener { submit(isNewAccount = true) }
        }
        messageView = TextView(this).apply {
            id = android.R.id.message
            visibility = View.GONE
        }
        listOf(emailField, passwordField, signInButton, createAccountButton, messageView).forEach {
            layout.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        setContentView(layout)
    }

    private fun submit(isNewAccount: Boolean) {
        val email = emailField.text.toString().trim()
        val password = passwordField.text.toString()
        if (email.isEmpty() || password.isEmpty()) {
            showMessage("Enter your email and password")
            return
        }
        setBusy(true)
        val auth = FirebaseAuth.getInstance()
        val task: Task<AuthResult> =
            if (isNewAccount) auth.createUserWithEmailAndPassword(email, password)
            else auth.signInWithEmailAndPassword(email, password)
        task.addOnCompleteListener(this) { completed ->
            setBusy(false)
            if (completed.isSuccessful) {
                val user = completed.result?.user
                // The new-user flag depends only on which button was pressed, not on anything the
                // server reports. FirebaseUI takes this flag from the sign-in result itself.
                setResult(RESULT_OK, IdpResponse(user?.email ?: email, AuthUI.EMAIL_PROVIDER, isNewAccount, null).toIntent())
                finish()
            } else {
                showMessage(completed.exception?.message ?: "Sign-in failed")
            }
        }
    }

    private fun setBusy(busy: Boolean) {
        signInButton.isEnabled = !busy
        createAccountButton.isEnabled = !busy
        if (busy) messageView.visibility = View.GONE
    }

    private fun showMessage(message: String) {
        messageView.text = message
        messageView.visibility = View.VISIBLE
    }

    internal companion object {
        const val EXTRA_PROVIDERS = "com.firebase.ui.auth.stand_in.providers"
        const val EXTRA_LOGO = "com.firebase.ui.auth.stand_in.logo"
        const val EXTRA_THEME = "com.firebase.ui.auth.stand_in.theme"
        const val EXTRA_LOCK_ORIENTATION = "com.firebase.ui.auth.stand_in.lock_orientation"
    }
}
