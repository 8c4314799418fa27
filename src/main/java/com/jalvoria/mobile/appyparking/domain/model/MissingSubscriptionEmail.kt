/*
 * Holds a nullable email address, subject and body template, and the companion holds a default
 * message for subscription issues.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class MissingSubscriptionEmail(
    val email: String?,
    val subject: String?,
    val bodyTemplate: String?
)
{
    companion object{
        /**
         * The default is a FeedbackEmail whose body keeps [VERSION_CODE] and [VERSION_NAME] as
         * literal tokens.
         */
        val DEFAULT_MISSING_SUBSCRIPTION_REQUEST: FeedbackEmail = FeedbackEmail(
            null, "[AppyParking+] Subscription issue",
            "...Please tell us more about your issue. If possible please provide the Google account name (e-mail) that you used to purchase subscription.\n\n\n\n\n========\nTechnical Information\nVersion Code:[VERSION_CODE]\nVersion Name:[VERSION_NAME]\nPlatform: Android\n========\n"
        )

    }
}
