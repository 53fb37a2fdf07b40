// Part of the in-memory Realtime Database replacement (see FirebaseDatabase): hears of a path's value.
package com.google.firebase.database

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}
