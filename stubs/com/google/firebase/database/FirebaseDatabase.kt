// Small working replacement for the Firebase Realtime Database (a server that can't be had here):
// an in-memory tree of children per path, kept for the life of the process. Values set on a
// child reach every query that listens on its parent path, on the main thread as Firebase does.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper

class FirebaseDatabase private constructor() {
    internal val children = HashMap<String, LinkedHashMap<String, Any?>>()
    internal val listening = ArrayList<Query>()
    private var pushCount = 0L

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, path.trim('/'))

    // Keys sort in the order they were made, as pushed keys do.
    internal fun nextKey(): String = "-K%012d".format(pushCount++)

    internal fun set(parent: String, key: String, value: Any?) {
        children.getOrPut(parent) { LinkedHashMap() }[key] = value
        // Only listeners on the direct parent hear of a change; Firebase also tells listeners on
        // every ancestor path.
        listening.filter { it.path == parent }.forEach { it.deliver(key) }
    }

    internal fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}
