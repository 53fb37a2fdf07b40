/*
 * Click listener that builds a new FCCalculatorFunctions on every tap to open the simple
 * calculator.
 */
package `in`.co.obtato.feelcom.tools.calculator

import android.view.View
import `in`.co.obtato.feelcom.mainframe.MainActivity

class CalculatorButtonClicker(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        FCCalculatorFunctions(activity).showSimpleCalculator()
    }
}
