// Stand-in for Firebase Authentication (a sign-in service that can't be had here). It keeps the
// signed-in user in memory and signs in with the profile that a Google ID token carries.
package com.google.firebase.auth

import android.net.Uri
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signOut() {
        currentUser = null
    }

    /** Reads the name, e-mail and picture claims of the credential's ID token (a JWT). */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        // Completes at once and reads the token's claims unverified; Firebase checks the token on
        // its servers.
        return try {
            val payload = credential.idToken!!.split(".")[1]
            val claims = JSONObject(String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
            val user = FirebaseUser(
                claims.optString("name").ifEmpty { null },
                claims.optString("email").ifEmpty { null },
                claims.optString("picture").ifEmpty { null }?.let { Uri.parse(it) })
            currentUser = user
            Tasks.forResult(AuthResult(user))
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
