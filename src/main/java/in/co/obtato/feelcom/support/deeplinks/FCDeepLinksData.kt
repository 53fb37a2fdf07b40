package `in`.co.obtato.feelcom.support.deeplinks

/**
 * Process-wide state: the whole app holds one link of each kind at a time.
 */
object FCDeepLinksData {
    // The deep link of the screen shown, and the full link built from it when sharing.
    var currentDeepLink: String = ""
    var fullDeepLink: String = ""
}
