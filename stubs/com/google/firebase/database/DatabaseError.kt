// Part of the in-memory Realtime Database replacement (see FirebaseDatabase): a failed read.
package com.google.firebase.database

class DatabaseError(val message: String) {
    fun toException(): DatabaseException = DatabaseException(message)
}
