/*
 * Holds one mutable dialog heading string that starts empty and is shared across the module.
 */
package `in`.co.obtato.feelcom.support.dialog

object FCDialogBoxData {
    internal var dialogHeading:String = ""

}
