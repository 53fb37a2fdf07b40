/*
 * Click listener that starts the pro purchase through a new FCFreePaidFunctions built on each tap.
 */
package `in`.co.obtato.feelcom.tools.freepaid

import android.view.View
import `in`.co.obtato.feelcom.mainframe.MainActivity

class BuyProButtonClicker(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        FCFreePaidFunctions(activity).buyPro()
    }
}
