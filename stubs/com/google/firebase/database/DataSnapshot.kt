// Part of the in-memory Realtime Database replacement (see FirebaseDatabase): a value read at a path.
package com.google.firebase.database

class DataSnapshot internal constructor(val key: String?, private val value: Any?, val ref: DatabaseReference) {
    /**
     * Only casts the stored value; Firebase converts maps and numbers into the class asked for.
     */
    fun <T> getValue(valueType: Class<T>): T? = value?.let { valueType.cast(it) }
}
