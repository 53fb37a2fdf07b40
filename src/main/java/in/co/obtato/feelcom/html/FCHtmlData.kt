/*
 * Process-wide mutable strings that pass page titles, URLs and HTML between screens.
 */
package `in`.co.obtato.feelcom.html

object FCHtmlData {
    internal var webviewTitle: String = ""
    internal var localWebPage: String = ""
    internal var internetWebPage: String = ""
    internal var HTMLString: String = ""
    internal var emailString: String = ""
}
