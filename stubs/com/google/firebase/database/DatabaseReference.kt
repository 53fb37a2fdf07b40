// Part of the in-memory Realtime Database replacement (see FirebaseDatabase): one path in the tree.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DatabaseReference internal constructor(database: FirebaseDatabase, path: String) : Query(database, path) {
    val key: String? get() = path.substringAfterLast('/').ifEmpty { null }

    /** A new child with a key that sorts after every earlier pushed key. */
    fun push(): DatabaseReference = DatabaseReference(database, "$path/${database.nextKey()}")

    fun setValue(value: Any?): Task<Void> {
        // The root reference has no key, so this throws there; Firebase can set the root.
        database.set(path.substringBeforeLast('/', ""), key!!, value)
        return Tasks.forResult(null)
    }
}
