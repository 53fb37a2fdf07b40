// Stand-in for Firebase Authentication's credential: the Google tokens it was made from.
package com.google.firebase.auth

class AuthCredential(val idToken: String?, val accessToken: String?)
