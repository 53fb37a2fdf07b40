/*
 * Exercises the simple calculator dialog, opened from the menu, by tapping its keys and reading
 * the input display and the message line. The before-method keeps the dialog's root view, and
 * every helper looks its views up there, because the keys belong to the dialog, not to the
 * activity layout. Tests cover chained operators evaluated left to right, division by zero,
 * leading dots, whole results beyond the Int range, the editing keys and memory. On the display
 * 'x' marks multiply and '%' marks divide.
 */
package `in`.co.obtato.feelcom.tools

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.tools.calculator.FCSimpleCalculator
import `in`.co.obtato.launch
import `in`.co.obtato.tapMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SimpleCalculatorTest {
    private lateinit var view: View

    @Before
    fun openFromTheMenu() {
        val activity: MainActivity = launch()
        activity.tapMenu(R.id.menu_simple_calculator)
        // The dialog is found by its "Calculator" tag and must be showing.
        val calculator = activity.supportFragmentManager.findFragmentByTag("Calculator") as DialogFragment
        assertTrue(calculator is FCSimpleCalculator && calculator.dialog!!.isShowing)
        // Held for every lookup below.
        view = calculator.requireView()
    }

    /**
     * Taps the keys in the order given.
     */
    private fun tap(vararg ids: Int) = ids.forEach { view.findViewById<View>(it).performClick() }
    private val display get() = view.findViewById<TextView>(R.id.inputView).text.toString()
    private val message get() = view.findViewById<TextView>(R.id.messageView).text.toString()

    @Test
    fun chainedOperationsWorkLeftToRight() {
        // 1.5 + 2 x 4 - 6 % 3 = : each operator first runs the one before it.
        tap(R.id.oneView, R.id.dotView, R.id.fiveView, R.id.addView, R.id.twoView, R.id.multiplyView)
        // Tapping x runs 1.5 + 2 first, so the display shows 3.5 followed by the new operator.
        assertEquals("3.5x", display)
        // Right after a chained operator no right operand has begun: Del drops the operator, and
        // = asks for the second number.
        tap(R.id.backSpaceView)
        assertEquals("3.5", display)
        tap(R.id.multiplyView, R.id.equalToView)
        assertEquals("Second number required.", message)
        assertEquals("3.5x", display)
        // 3.5 x 4 = 14 runs at '-', then 14 - 6 = 8 runs at '%', and '=' gives 8 / 3 = 2.66666667,
        // eight decimal places.
        tap(R.id.fourView, R.id.subtractView, R.id.sixView, R.id.divideView, R.id.threeView, R.id.equalToView)
        assertEquals("2.66666667", display)
        // With nothing pending, a second = only shows a message.
        tap(R.id.equalToView)
        assertEquals("Nothing to do", message)
    }

    @Test
    fun divisionByZeroIsRefusedAtEqualsAndAtTheNextOperator() {
        tap(R.id.eightView, R.id.divideView, R.id.zeroView, R.id.equalToView)
        // The division is refused at = and the expression stays on the display.
        assertEquals("Can't handle Infinity.", message)
        assertEquals("8%0", display)
        tap(R.id.addView)
        // Tapping an operator after 8%0 tries the pending division, which gives its own message.
        assertEquals("Divide by Zero..!", message)
        // Adding a zero and then dividing is a sum, not a division by zero.
        tap(R.id.acView, R.id.eightView, R.id.addView, R.id.zeroView, R.id.divideView)
        // '+' runs 8 + 0 = 8 and '%' is then appended, with no error.
        assertEquals("8%", display)
    }

    @Test
    fun leadingDotsAndWholeResultsPastTheIntRangeKeepTheirValue() {
        tap(R.id.dotView, R.id.fiveView, R.id.addView, R.id.dotView, R.id.fiveView)
        assertEquals(".5+.5", display)
        tap(R.id.equalToView)
        // .5 + .5 gives a whole 1, shown without a decimal part.
        assertEquals("1", display)
        // 100000 x 100000 = 10000000000, both when chained and at =.
        tap(R.id.acView, R.id.oneView, R.id.zeroView, R.id.zeroView, R.id.zeroView, R.id.zeroView, R.id.zeroView, R.id.multiplyView)
        tap(R.id.oneView, R.id.zeroView, R.id.zeroView, R.id.zeroView, R.id.zeroView, R.id.zeroView, R.id.addView)
        // 10000000000 is above the Int maximum of 2147483647, yet it shows in full once '+' chains
        // the product.
        assertEquals("10000000000+", display)
        // 10000000000 + 0 at = gives the same value.
        tap(R.id.zeroView, R.id.equalToView)
        assertEquals("10000000000", display)
        // M+ on a lone dot adds nothing.
        tap(R.id.acView, R.id.dotView, R.id.memoryAddView)
        assertEquals("Memory = 0.0", message)
    }

    @Test
    fun editingKeysAndMemory() {
        tap(R.id.oneView, R.id.twoView, R.id.backSpaceView)
        assertEquals("1", display)
        // CE removes the operand 9 but keeps "1+".
        tap(R.id.addView, R.id.nineView, R.id.ceView)
        assertEquals("1+", display)
        tap(R.id.addView)
        // A second operator right after one is refused.
        assertEquals("Operator already set", message)
        // Del removes '+', then M+ stores 1, reported as 1.0.
        tap(R.id.backSpaceView, R.id.memoryAddView)
        assertEquals("Memory = 1.0", message)
        // 1 + 1, the recalled memory, gives 2.
        tap(R.id.addView, R.id.memoryRecallView, R.id.equalToView)
        assertEquals("2", display)
        // A second dot in the same number is refused.
        tap(R.id.dotView, R.id.dotView)
        assertEquals("Only one dot..!!", message)
        tap(R.id.acView)
        assertEquals("All Clear", message)
        assertEquals("", display)
        // AC also empties memory: the 1.0 stored earlier recalls as 0.0.
        tap(R.id.memoryRecallView)
        assertEquals("0.0", display)
    }
}
