package com.jalvoria.mobile.appyparking.domain.model

internal object ReportAnIssueEmail {
    /**
     * The email field is null. The bracketed markers stay as literal text. trimIndent removes the
     * shared indent before the trailing newline is added.
     */
    val DEFAULT_REPORT_AN_ISSUE_REQUEST =
        FeedbackEmail(
            email = null,
            subject = "[AppyParking+] Payment issue",
            bodyTemplate =
                """
                Please provide any relevant information for our support team to go along with this request.




                ========
                Technical Information
                Version Code:[VERSION_CODE]
                Version Name:[VERSION_NAME]
                UserId:[USER_ID]
                Parking Session:[PARKING_SESSION_ID]
                Platform: Android
                ========
                """.trimIndent() + "\n",
        )
}
