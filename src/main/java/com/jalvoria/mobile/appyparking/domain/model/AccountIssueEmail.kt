/*
 * Holds a fixed support email for account problems, a FeedbackEmail with a subject and a body
 * carrying bracketed version and user tokens.
 */
package com.jalvoria.mobile.appyparking.domain.model

object AccountIssueEmail {
    val DEFAULT_ACCOUNT_ISSUE_REQUEST = FeedbackEmail(
        null,
        subject = "[AppyParking+] Account issue",
        bodyTemplate = """
            Please provide any relevant information for our support team to go along with this request.




            ========
            Technical Information
            Version Code:[VERSION_CODE]
            Version Name:[VERSION_NAME]
            UserId:[USER_ID]
            Platform: Android
            ========
        """.trimIndent() + "\n"
    )
}
