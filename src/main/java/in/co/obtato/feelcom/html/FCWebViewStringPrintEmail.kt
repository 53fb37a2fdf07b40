/*
 * Fragment that shows FCHtmlData.HTMLString wrapped in a styled page and offers Print and Email
 * buttons. Both buttons work only when FreePaid.proVersion is true and otherwise answer with a
 * toast. Printing hands the loaded WebView to the system print service. Email sends the separate
 * FCHtmlData.emailString converted to styled text, so the emailed content can differ from what is
 * shown. FCHtmlData.webviewTitle supplies the toolbar title, the print job name and the email
 * subject.
 */
package `in`.co.obtato.feelcom.html

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button

import androidx.fragment.app.Fragment

import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.FreePaid
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity

class FCWebViewStringPrintEmail : Fragment() {

    internal lateinit var fragmentView: View
    lateinit var mainActivity: MainActivity
    private lateinit var printButton: Button
    private lateinit var emailButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.webview_string_print_email, container, false)

        fragmentView = rootView
        mainActivity = activity as MainActivity

        FCMainData.currentFragmentClass = javaClass.canonicalName!!

        mainActivity.toolbar.title = FCHtmlData.webviewTitle

        val infowebview = fragmentView.findViewById<WebView>(R.id.infowebview)
        val stringHeader = "<html><head><link href='style.css' rel='stylesheet' type='text/css' /></head>"
        val stringFooter = "</body></html>"
        val displayFormatted = stringHeader + "<body>" + FCHtmlData.HTMLString + stringFooter
        infowebview.loadDataWithBaseURL("file:///android_asset/html/", displayFormatted, "text/html", "UTF-8", null)

        printButton = fragmentView.findViewById(R.id.printButton)
        printButton.text = "Print"
        // The pro flag is checked on each click rather than when the view is built.
        printButton.setOnClickListener {
            if (FreePaid.proVersion) {
                createWebPrintJob(infowebview)
            } else {
                mainActivity.fctoast("Please buy pro version.")
            }
        }

        emailButton = fragmentView.findViewById(R.id.emailButton)
        emailButton.text = "Email"
        emailButton.setOnClickListener {
            if (FreePaid.proVersion) {
                sendEmail(FCHtmlData.emailString)
            } else {
                mainActivity.fctoast("Please buy pro version.")
            }
        }

        return fragmentView
    }

    /**
     * Prints whatever the WebView currently holds through the system PrintManager with default
     * print attributes, naming the job after the page title plus " Document". The lint suppression
     * covers print calls that need newer API levels.
     */
    @SuppressLint("NewApi")
    private fun createWebPrintJob(webView: WebView) {
        // Get a print manager instance
        val printManager = activity?.getSystemService(Context.PRINT_SERVICE) as PrintManager

        val jobName = FCHtmlData.webviewTitle

        // Get a print adapter instance
        val printAdapter: PrintDocumentAdapter

        // Both branches print under the same job name. On API 21 and later the adapter is also
        // given the title as its document name, while older versions use the deprecated
        // no-argument adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter(FCHtmlData.webviewTitle)
            // Create a print job with name and adapter instance
            printManager.print(
                FCHtmlData.webviewTitle + " Document",
                printAdapter,
                PrintAttributes.Builder().build()
            )
        } else {
            printAdapter = webView.createPrintDocumentAdapter()
            // Create a print job with name and adapter instance
            printManager.print(jobName + " Document", printAdapter,
                PrintAttributes.Builder().build())
        }
    }

    /**
     * Opens a chooser for ACTION_SEND with the page title as subject and the HTML parsed into
     * styled text by Html.fromHtml. From API 24 the overload that takes flags is used so CSS
     * colours are kept, while older versions use the deprecated single-argument form.
     */
    private fun sendEmail(htmlString: String) {
        val emailAddress = "mailto:"
        val emailIntent = Intent(Intent.ACTION_SEND, Uri.parse(emailAddress))
        emailIntent.setType("text/html")
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, FCHtmlData.webviewTitle)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlString, Html.FROM_HTML_OPTION_USE_CSS_COLORS))
        } else {
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlString))
        }
        startActivity(Intent.createChooser(emailIntent, "Email:"))
    }
}
