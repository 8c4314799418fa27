/*
 * UserAccount variant that holds a name and an email, each as a Title.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.Title

class AuthenticatedUser(
    val name: Title,
    val email: Title
) : UserAccount()
