/*
 * Holds the address, subject and body template for one feedback email, with a built-in default for
 * mapping requests.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class FeedbackEmail(
    val email: String?,
    val subject: String?,
    val bodyTemplate: String?
) {
    companion object {
        /**
         * The email is null here, and the body carries bracketed placeholder tokens such as
         * [VERSION_CODE] and [GPS_LOCATION] that stay as literal text in this template.
         */
        val DEFAULT_MAPPING_REQUEST: FeedbackEmail = FeedbackEmail(
            email = null,
            subject = "[AppyParking+] Request Mapping",
            bodyTemplate = "Please " +
                    "provide any relevant information for our data team to go along with this request." +
                    "\n\n\n\n\n========" +
                    "\nTechnical Information\n" +
                    "Version Code:[VERSION_CODE]\n" +
                    "Version Name:[VERSION_NAME]\n" +
                    "Platform: Android\n" +
                    "Lat/Long: [GPS_LOCATION]\n" +
                    "========\n"
        )

    }
}
