/*
 * Sealed base type with no members, so only code in this module can subclass it.
 */
package com.jalvoria.mobile.appyparking.ui.main

sealed class UserAccount
