/*
 * Holds mutable app-wide push values; FCNotificationsFunctions reads operation and filter from
 * here.
 */
package `in`.co.obtato.feelcom.support.notifications

object FCFirebaseData {

    var operation: String? = null
    var filter: String? = null
    var title: String? = null
    var details: String? = null
    var image: String? = null

}
