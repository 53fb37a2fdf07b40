/*
 * Opens the paid package's store listing through an ACTION_VIEW intent, which goes to whatever app
 * handles that link.
 */
package `in`.co.obtato.feelcom.tools.freepaid

import android.content.Intent
import android.net.Uri
import `in`.co.obtato.feelcom.mainframe.MainActivity

class FCFreePaidFunctions(private val activity: MainActivity) {
    // Opens the store page of the paid package.
    fun buyPro() {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + FCFreePaidData.paidPackageName)))
    }
}
