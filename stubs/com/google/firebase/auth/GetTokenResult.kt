// Stand-in for Firebase Auth's GetTokenResult (firebase-auth is not served here): an ID token (an
// unsigned JWT from the backend replacement's identity calls).
package com.google.firebase.auth

class GetTokenResult(val token: String?)
