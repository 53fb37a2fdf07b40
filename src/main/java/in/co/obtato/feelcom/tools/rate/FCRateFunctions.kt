/*
 * Opens the store listing for this build's own package, which FreePaid sets to the free package
 * name, through an ACTION_VIEW intent.
 */
package `in`.co.obtato.feelcom.tools.rate

import android.content.Intent
import android.net.Uri
import `in`.co.obtato.feelcom.FreePaid
import `in`.co.obtato.feelcom.mainframe.MainActivity

class FCRateFunctions(private val activity: MainActivity) {
    // Opens this app's store page.
    fun rateThisApp() {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + FreePaid.packageName)))
    }
}
