/*
 * Process-wide mutable singleton holding the free and paid package names, plus this flavor's
 * package name and pro status, which init sets to the free name and "no".
 */
package `in`.co.obtato.feelcom.tools.freepaid

object FCFreePaidData {
    internal val freePackageName = "in.co.obtato.pullybeltlength"
    internal val paidPackageName = "in.co.obtato.pullybeltlengthadfree"
    internal var currentPackageName: String // This Flavor App's Package Name.
    internal var currentProStatus: String

    init {
        this.currentPackageName = "in.co.obtato.pullybeltlength"
        this.currentProStatus = "no"
    }
}
