// Part of the in-memory Realtime Database replacement (see FirebaseDatabase).
package com.google.firebase.database

class DatabaseException(message: String) : RuntimeException(message)
