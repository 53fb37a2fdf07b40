package `in`.co.obtato.feelcom.mainframe

/**
 * Screen state shared by the fragments; each screen records itself and the screen that Back
 * returns to. "none" as parent marks a top screen.
 */
object FCMainData {
    var currentFragmentClass: String = ""
    var parentFragmentClass: String = "none"
    var currentTitle: String = ""
    var currentMenu: String = ""
    var afterLoginFragment: String = "in.co.obtato.application.PulleyCalculatorFragment"
    // The device language, set by MainActivity at start.
    var langCode: String = "en"
    /**
     * While true, Back is ignored; hiding the progress dialog sets it back to false.
     */
    var backPressLocked: Boolean = false
}
