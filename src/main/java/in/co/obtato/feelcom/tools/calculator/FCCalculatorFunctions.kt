/*
 * Creates a new FCSimpleCalculator on each call and shows it through the activity's support
 * fragment manager, tagged Calculator.
 */
package `in`.co.obtato.feelcom.tools.calculator

import `in`.co.obtato.feelcom.mainframe.MainActivity

class FCCalculatorFunctions(private val activity: MainActivity) {
    fun showSimpleCalculator() {
        val calculator = FCSimpleCalculator()
        calculator.show(activity.supportFragmentManager, "Calculator")
    }
}
