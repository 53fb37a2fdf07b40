/*
 * Shared mutable version numbers that FCVersionFunctions fills from preferences at startup.
 */
package `in`.co.obtato.feelcom.support.version

object FCVersionData {
    var notifiedVersion: Int = 0
    var previousVersion: Int = 0
    var updateAvailable: Boolean = false
    var currentVersion: Int = 5
    var latestVersion: Int = 5

}
