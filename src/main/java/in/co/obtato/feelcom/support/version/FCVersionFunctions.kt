/*
 * Loads version numbers from default shared preferences into FCVersionData. It flags
 * updateAvailable when a larger number is stored under "notifiedversion", and stores the running
 * version when it is newer than the stored one.
 */
package `in`.co.obtato.feelcom.support.version

import android.preference.PreferenceManager
import `in`.co.obtato.feelcom.mainframe.MainActivity

class FCVersionFunctions(private val activity: MainActivity) {

    private fun saveCurrentVersion() {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity)
        val editor = sharedPref.edit()
        editor.putInt("currentversion", FCVersionData.currentVersion)
        editor.apply()
    }

    fun setupAppVersion() {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity)

        // With nothing stored, latestVersion falls back to currentVersion, so no update is
        // flagged.
        FCVersionData.latestVersion = sharedPref.getInt("notifiedversion", FCVersionData.currentVersion)
        //check if update available
        if (FCVersionData.latestVersion > FCVersionData.currentVersion) {
            FCVersionData.updateAvailable = true
        }
        //check if app has been updated
        FCVersionData.previousVersion = sharedPref.getInt("currentversion", FCVersionData.currentVersion)
        // For example, a stored 4 with a current 5 saves 5. On a first run nothing is saved,
        // because both values default to 5.
        if (FCVersionData.currentVersion > FCVersionData.previousVersion) {
            //app updated so save new version
            saveCurrentVersion()
        }
    }
}
