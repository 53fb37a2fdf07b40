/*
 * Helpers for the main activity that open web content, share a link, check connectivity and
 * rewrite simple HTML tables. The in-app methods first write the target title and address into
 * shared singleton fields, then ask the fragment loader for the internet web view by class name,
 * so those fields must be set before that load. The two table converters are pure string rewrites.
 * They match exact literal tag sequences and leave any other markup unchanged.
 */
package `in`.co.obtato.feelcom.html

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build

import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.deeplinks.FCDeepLinksData
import `in`.co.obtato.feelcom.support.fragment.FCFragmentFunctions
import `in`.co.obtato.feelcom.tools.freepaid.FCFreePaidData

class FCHtmlFunctions(private val activity: MainActivity) {

    /**
     * Hands the blog address to whatever app handles ACTION_VIEW, starting it in a new task.
     */
    fun visitBlog() {
        var intent: Intent
        try {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.techblog.example"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } catch (e: Exception) {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.techblog.example"))
        }
        activity.startActivity(intent)
    }

    fun showBlogInApp() {
        FCMainData.currentTitle = "Piping Blog"

        FCHtmlData.internetWebPage = "https://www.techblog.example"
        FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.feelcom.html.FCWebViewInternet")
    }

    /**
     * Same flow as showBlogInApp, but with a title and address supplied by the caller.
     */
    fun showWebPageInApp(title: String, url: String) {

        FCMainData.currentTitle = title

        FCHtmlData.internetWebPage = url
        FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.feelcom.html.FCWebViewInternet")
    }

    fun shareWebViewLink() {

        // The share text embeds the current deep link and the running package name, both read from
        // their shared data objects at call time.
        val shareText = "Check this online Article in " +
                "Pulley Calculator" +
                " Android App: " + "https://YOUR_APP_PREFIX.app.goo.gl/?link=" + FCDeepLinksData.fullDeepLink +
                "&apn=" + FCFreePaidData.currentPackageName

        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        shareIntent.type = "text/plain"
        activity.startActivity(Intent.createChooser(shareIntent, "Share This Article"))
    }



    /**
     * On API 23 and later a network counts as available only when the active network reports a
     * Wi-Fi, cellular, Ethernet or Bluetooth transport. A null network or null capabilities give
     * false. Older versions fall back to the deprecated NetworkInfo connected flag.
     */
    fun isInternetAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = cm.activeNetwork ?: return false
            val actNw = cm.getNetworkCapabilities(network) ?: return false
            return when {
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
                else -> false
            }
        } else {
            @Suppress("DEPRECATION") val nwInfo = cm.activeNetworkInfo ?: return false
            @Suppress("DEPRECATION") return nwInfo.isConnected
        }
    }

    /**
     * Turns a table into an ordered list by literal tag replacement, with one row per item and
     * cells joined by " : ". For example "<table width='100%'><tr><td>Load</td><td>5
     * N</td></tr></table>" becomes "<ol><li/>Load : 5 N</li></ol>". A table tag with other
     * attributes or spacing is not matched.
     */
    fun htmlTableToList(htmlString: String): String {
        var listFormattedFromHTML = htmlString
        val table1 = Regex("<table width='100%'>")
        listFormattedFromHTML = table1.replace(listFormattedFromHTML, "<ol>")
        val trtd1 = Regex("<tr><td>")
        listFormattedFromHTML = trtd1.replace(listFormattedFromHTML, "<li/>")
        val tdtd1 = Regex("</td><td>")
        listFormattedFromHTML = tdtd1.replace(listFormattedFromHTML, " : ")
        val trtd2 = Regex("</td></tr>")
        listFormattedFromHTML = trtd2.replace(listFormattedFromHTML, "</li>")
        val table2 = Regex("</table>")
        listFormattedFromHTML = table2.replace(listFormattedFromHTML, "</ol>")

        return listFormattedFromHTML
    }


    /**
     * Same rewrite for email text, except that the table tags are dropped and each row becomes a
     * paragraph starting with "# ". The row above becomes "<p># Load : 5 N</p>".
     */
    fun htmlTableToEmailText(htmlString: String): String {
        var listFormattedFromHTML = htmlString
        val table1 = Regex("<table width='100%'>")
        listFormattedFromHTML = table1.replace(listFormattedFromHTML, "")
        val trtd1 = Regex("<tr><td>")
        listFormattedFromHTML = trtd1.replace(listFormattedFromHTML, "<p># ")
        val tdtd1 = Regex("</td><td>")
        listFormattedFromHTML = tdtd1.replace(listFormattedFromHTML, " : ")
        val trtd2 = Regex("</td></tr>")
        listFormattedFromHTML = trtd2.replace(listFormattedFromHTML, "</p>")
        val table2 = Regex("</table>")
        listFormattedFromHTML = table2.replace(listFormattedFromHTML, "")

        return listFormattedFromHTML
    }

}
