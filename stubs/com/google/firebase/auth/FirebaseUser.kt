// Stand-in for Firebase Authentication's signed-in user.
package com.google.firebase.auth

import android.net.Uri

class FirebaseUser(val displayName: String?, val email: String?, val photoUrl: Uri?)
