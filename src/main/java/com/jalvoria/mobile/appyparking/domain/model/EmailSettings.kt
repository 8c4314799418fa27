/*
 * Holds one optional FeedbackEmail per kind of user request, any of which may be null.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class EmailSettings(
    val support: FeedbackEmail?,
    val suggestions: FeedbackEmail?,
    val mappingRequest: FeedbackEmail?,
    val missingSubscriptionRequest: FeedbackEmail?,
    val paymentIssue: FeedbackEmail?,
    val accountIssue: FeedbackEmail?
)
