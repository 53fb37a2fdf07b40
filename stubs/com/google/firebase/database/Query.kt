// Part of the in-memory Realtime Database replacement (see FirebaseDatabase): a path, with at most
// the last `limit` children, and the listeners that follow it.
package com.google.firebase.database

/**
 * Serves one path's children in insertion order, at most the last limit of them; a new listener
 * first gets what is there, then hears of later sets through deliver, posted to the main thread.
 * Unlike Firebase's Query, it has no orderBy, startAt or equalTo and never calls onCancelled.
 */
open class Query internal constructor(
    internal val database: FirebaseDatabase,
    internal val path: String,
    private val limit: Int = Int.MAX_VALUE
) {
    private val childListeners = ArrayList<ChildEventListener>()
    private val valueListeners = ArrayList<ValueEventListener>()
    private var shown = listOf<String>()

    fun limitToLast(limit: Int): Query = Query(database, path, limit)

    fun addChildEventListener(listener: ChildEventListener): ChildEventListener {
        childListeners.add(listener)
        listen()
        // A new listener first hears of every child already there.
        val visible = visible()
        database.post {
            visible.keys.fold(null as String?) { previous, key -> listener.onChildAdded(snapshot(key, visible[key]), previous); key }
        }
        return listener
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        valueListeners.add(listener)
        listen()
        val snapshot = whole(visible())
        database.post { listener.onDataChange(snapshot) }
        return listener
    }

    fun removeEventListener(listener: ChildEventListener) {
        childListeners.remove(listener)
    }

    fun removeEventListener(listener: ValueEventListener) {
        valueListeners.remove(listener)
    }

    private fun listen() {
        if (this !in database.listening) {
            shown = visible().keys.toList()
            database.listening.add(this)
        }
    }

    private fun visible(): LinkedHashMap<String, Any?> {
        val all = database.children[path] ?: return LinkedHashMap()
        return LinkedHashMap(all.entries.toList().takeLast(limit).associate { it.key to it.value })
    }

    private fun snapshot(key: String, value: Any?) = DataSnapshot(key, value, DatabaseReference(database, "$path/$key"))

    private fun whole(visible: LinkedHashMap<String, Any?>) = DataSnapshot(path.substringAfterLast('/'), visible, DatabaseReference(database, path))

    /** Tells the listeners of the child that was set, and of any child that the limit pushed out. */
    internal fun deliver(key: String) {
        val before = shown
        val visible = visible()
        val keys = visible.keys.toList()
        shown = keys
        val removed = before.filter { it !in visible }.map { snapshot(it, null) }
        val children = childListeners.toList()
        val values = valueListeners.toList()
        val whole = whole(visible)
        database.post {
            removed.forEach { snapshot -> children.forEach { it.onChildRemoved(snapshot) } }
            if (key in visible) {
                val previous = keys.getOrNull(keys.indexOf(key) - 1)
                val snapshot = snapshot(key, visible[key])
                children.forEach { if (key in before) it.onChildChanged(snapshot, previous) else it.onChildAdded(snapshot, previous) }
            }
            values.forEach { it.onDataChange(whole) }
        }
    }
}
