package `in`.co.obtato.feelcom.tools.share

/**
 * Holds one text at a time; each screen overwrites it, and it starts empty, so a share before any
 * screen sets it sends only the appended footer.
 */
object FCShareData {

    // Text set by the current screen, shared when the share text button is clicked.
    internal var textToShare: String = ""
}
