/*
 * Single shared UserAccount instance that carries no name or email.
 */
package com.jalvoria.mobile.appyparking.ui.main

object AnonymousUser : UserAccount()
