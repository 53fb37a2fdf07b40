/*
 * A dialog calculator that builds a two-operand expression from button presses, showing it as text
 * while the operand being typed is also collected in a separate string. Three flags (first input,
 * operator, second input) form a state machine that every listener reads to decide whether a key
 * starts, extends or is refused. Pressing an operator when both operands exist evaluates the
 * pending operation first and chains the result as the new first number. Equals evaluates and
 * leaves the result as an editable first input. Whole results print without decimals and others
 * are rounded to eight places.
 */
package `in`.co.obtato.feelcom.tools.calculator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.mainframe.MainActivity
import java.math.BigDecimal
import java.math.RoundingMode

class FCSimpleCalculator : DialogFragment() {


    private lateinit var activity: MainActivity
    private lateinit var oneView: Button
    private lateinit var twoView: Button
    private lateinit var threeView: Button
    private lateinit var fourView: Button
    private lateinit var fiveView: Button
    private lateinit var sixView: Button
    private lateinit var sevenView: Button
    private lateinit var eightView: Button
    private lateinit var nineView: Button
    private lateinit var zeroView: Button
    private lateinit var dotView: Button
    private lateinit var equalToView: Button
    private lateinit var acView: Button
    private lateinit var ceView: Button
    private lateinit var divideView: Button
    private lateinit var multiplyView: Button
    private lateinit var subtractView: Button
    private lateinit var addView: Button
    private lateinit var backSpaceView: Button
    private lateinit var memoryRecallView: Button
    private lateinit var memoryAddView: Button
    /**
     * Left and right operands as last parsed; they are nullable but only ever assigned non-null
     * values here, which the !! operators in doPendingOperation rely on.
     */
    private var number1: Double? = 0.0
    private var number2: Double? = 0.0
    /**
     * Digits kept after the point when a non-whole result is shown or the memory total is
     * reported.
     */
    private val decimalPlaces = 8
    /**
     * Operation name set by the last operator key ("add", "subtract", "multiply" or "divide") and
     * applied on the next equals or operator press; empty means none yet.
     */
    private var pendingOperation: String = ""
    private lateinit var messageView: TextView
    private lateinit var inputView: TextView
    private var operatorIsSet: Boolean = false
    /**
     * Text of the operand now being typed, kept apart from the display, which also holds the first
     * number and the operator symbol; parseOK converts it into parsedNumber.
     */
    private var currentNumberString: String = ""
    /**
     * Together with operatorIsSet, these flags record how far the expression has got; each
     * listener branches on them in the order second input, operator, first input.
     */
    internal var firstInputIsSet: Boolean = false
    internal var secondInputIsSet: Boolean = false
    /**
     * Only doBackSpace clears this; the dot listener checks currentNumberString for a dot instead.
     */
    private var dotLocked: Boolean = false
    private var parsedNumber: Double = 0.0
    /**
     * doubleResult truncated toward zero, used to print whole results without a trailing ".0".
     */
    private var intResult: Long = 0
    private var doubleResult: Double = 0.0
    private var memory: Double = 0.0

    /**
     * Requires the host activity to be a MainActivity, because the cast throws otherwise. Each key
     * gets its own listener instance.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View = inflater.inflate(R.layout.simple_calculator_layout, container, false)
        dialog!!.setTitle("Calculator")
        activity = getActivity() as MainActivity
        inputView = root.findViewById(R.id.inputView)
        messageView = root.findViewById(R.id.messageView)
        oneView = root.findViewById(R.id.oneView)
        twoView = root.findViewById(R.id.twoView)
        threeView = root.findViewById(R.id.threeView)
        fourView = root.findViewById(R.id.fourView)
        fiveView = root.findViewById(R.id.fiveView)
        sixView = root.findViewById(R.id.sixView)
        sevenView = root.findViewById(R.id.sevenView)
        eightView = root.findViewById(R.id.eightView)
        nineView = root.findViewById(R.id.nineView)
        zeroView = root.findViewById(R.id.zeroView)
        dotView = root.findViewById(R.id.dotView)
        equalToView = root.findViewById(R.id.equalToView)
        ceView = root.findViewById(R.id.ceView)
        divideView = root.findViewById(R.id.divideView)
        multiplyView = root.findViewById(R.id.multiplyView)
        subtractView = root.findViewById(R.id.subtractView)
        addView = root.findViewById(R.id.addView)
        backSpaceView = root.findViewById(R.id.backSpaceView)
        acView = root.findViewById(R.id.acView)
        memoryRecallView = root.findViewById(R.id.memoryRecallView)
        memoryAddView = root.findViewById(R.id.memoryAddView)
        // The number listener takes its digit from the button's label, so these labels must be
        // digits.
        oneView.setOnClickListener(NumberButtonClicker())
        twoView.setOnClickListener(NumberButtonClicker())
        threeView.setOnClickListener(NumberButtonClicker())
        fourView.setOnClickListener(NumberButtonClicker())
        fiveView.setOnClickListener(NumberButtonClicker())
        sixView.setOnClickListener(NumberButtonClicker())
        sevenView.setOnClickListener(NumberButtonClicker())
        eightView.setOnClickListener(NumberButtonClicker())
        nineView.setOnClickListener(NumberButtonClicker())
        zeroView.setOnClickListener(NumberButtonClicker())
        dotView.setOnClickListener(DotButtonClicker())
        equalToView.setOnClickListener(EqualToButtonClicker())
        acView.setOnClickListener(ACButtonClicker())
        ceView.setOnClickListener(CEButtonClicker())
        divideView.setOnClickListener(DivideButtonClicker())
        multiplyView.setOnClickListener(MultiplyButtonClicker())
        subtractView.setOnClickListener(SubtractButtonClicker())
        addView.setOnClickListener(AddButtonClicker())
        backSpaceView.setOnClickListener(BackSpaceButtonClicker())
        memoryAddView.setOnClickListener(MemoryAddButtonClicker())
        memoryRecallView.setOnClickListener(MemoryRecallButtonClicker())
        inputView.text = ""
        return root
    }

    // Whole numbers get no decimals, others are rounded to the given places
    internal fun round(value: Double, places: Int): Double {
        // A negative place count is rejected before any rounding.
        if (places < 0) throw IllegalArgumentException()
        // BigDecimal(Double) holds the exact binary value, so 0.1 + 0.2 becomes
        // 0.3000000000000000444… and rounds to 0.3 at eight places.
        val bd = BigDecimal(value)
        // The whole-number test goes through Int, which saturates: 5e9 gives 2147483647, so it
        // takes the eight-place branch, and that yields the same value anyway.
        val rounded = if (value - value.toInt() == 0.0) {
            bd.setScale(0, RoundingMode.HALF_UP)
        } else {
            bd.setScale(places, RoundingMode.HALF_UP)
        }
        return rounded.toDouble()
    }

    /**
     * Writes only doubleResult. An empty or unknown operation leaves the previous result in place.
     * Callers check for a zero divisor before calling; Double division by zero would give Infinity
     * instead of throwing.
     */
    internal fun doPendingOperation() {
        if (pendingOperation.isNotEmpty())
        with(pendingOperation) {
            when (this) {
                "add" -> {
                    doubleResult = number1!! + number2!!
                }
                "subtract" -> {
                    doubleResult = number1!! - number2!!
                }
                "multiply" -> {
                    doubleResult = number1!! * number2!!
                }
                "divide" -> {
                    doubleResult = number1!! / number2!!
                }
            }
        }
    }

    /**
     * The hidden view's text decides whether anything is removed. One character is then cut from
     * each view, so displayView must not be empty whenever hiddenView has text. Removing a dot
     * from the display unlocks dotLocked again.
     */
    fun doBackSpace(hiddenView: TextView, displayView: TextView) {
        val textString= hiddenView.text.toString()
        val dispTextString = displayView.text.toString()
        if (!textString.isNullOrEmpty()) {
            val lastChar = dispTextString.substring(dispTextString.length -1)
            if (lastChar == ".") dotLocked = false
            hiddenView.text = textString.substring(0, textString.length - 1)
            displayView.text = dispTextString.substring(0, dispTextString.length - 1)
        } else {
            firstInputIsSet = false
        }
    }

    /**
     * With both operands set, this evaluates and chains. For example, after "6+3", pressing x
     * stores 3, computes 9, shows "9x" and makes multiply pending. A second operator with no
     * second number is refused. With only a first number, this stores it and appends the symbol.
     * With nothing entered, it does nothing.
     */
    fun operatorPressed(symbol: String, operation:String)
    {
        if (secondInputIsSet && parseOK()) {
            number2 = parsedNumber
            // A zero divisor under divide only shows a message and changes no state, so the user
            // can edit the second number.
            if (number2 != 0.0 || pendingOperation != "divide")
            {
                doPendingOperation()
                intResult = doubleResult.toLong()
                number1 = doubleResult
                // A zero remainder means the result is whole, so the truncated Long is shown
                // instead of the rounded Double.
                if (doubleResult.rem(1) == 0.0) {
                    inputView.text = intResult.toString()
                } else {
                    inputView.text = round(doubleResult, decimalPlaces).toString()
                }
                pendingOperation = operation
                inputView.append(symbol)
                currentNumberString = ""
                operatorIsSet = true
                secondInputIsSet = false
            } else messageView.text = "Divide by Zero..!"
        } else if (operatorIsSet) {
            messageView.text = "Operator already set"
        } else if (firstInputIsSet && parseOK()) {
            number1 = parsedNumber
            pendingOperation = operation
            inputView.append(symbol)
            currentNumberString = ""
            operatorIsSet = true
        }
    }

    private fun parseOK(): Boolean {
        try {
            parsedNumber = currentNumberString.toDouble()
            return true
        } catch (exc: Exception) {
            firstInputIsSet = false
            operatorIsSet = false
            secondInputIsSet = false
            inputView.text = ""
            currentNumberString = ""
            memory = 0.0
            messageView.text = "Error : Invalid Op."
        }
        return false
    }

    private fun shorttoast(msg: String) {
        activity.fctoast(msg)
    }

    /**
     * Drops the last numOfChars characters and appends the given text. numOfChars must not exceed
     * the current length.
     */
    fun replaceText(tv:TextView, numOfChars:Int, appendString:String){
        val str = tv.text.toString()
        tv.text = str.substring(0,(str.length - numOfChars)) + appendString
    }

    /**
     * After equals the result stays as an editable first input. With 9 shown, pressing 5 therefore
     * appends and gives "95", not a fresh number.
     */
    inner class NumberButtonClicker: View.OnClickListener{
        override fun onClick(v: View) {
            val str = (v as Button).text.toString()
            if (secondInputIsSet) {
                inputView.append(str)
                currentNumberString += str
                } else if (operatorIsSet) {
                    inputView.append(str)
                    currentNumberString = str
                    secondInputIsSet = true
                } else if (firstInputIsSet) {
                    inputView.append(str)
                    currentNumberString += str
                } else {
                    inputView.text = str
                    firstInputIsSet = true
                    currentNumberString = str
                }
        }
    }

    inner class DotButtonClicker: View.OnClickListener{
        override fun onClick(v: View) {
            // Only the operand being typed is checked, so "1.5+2.5" is allowed. A dot may also
            // begin an operand, which parseOK later rejects on its own.
            if (!currentNumberString.contains(".")) {
                if (secondInputIsSet) {
                    inputView.append(".")
                    currentNumberString += "."
                } else if (operatorIsSet) {
                    inputView.append(".")
                    currentNumberString = "."
                    secondInputIsSet = true
                } else if (firstInputIsSet) {
                    inputView.append(".")
                    currentNumberString += "."
                } else {
                    inputView.text = "."
                    currentNumberString = "."
                    firstInputIsSet = true
                    }
            } else {
                messageView.text = "Only one dot..!!"
            }
        }
    }

    inner class EqualToButtonClicker: View.OnClickListener{
        override fun onClick(v: View) {
            // All three steps must be present. The operator and first-input branches only report a
            // message and leave the state untouched.
            if (secondInputIsSet && parseOK()) {
                number2 = parsedNumber
                // Divide by zero is refused before evaluating, leaving the expression as typed.
                if (number2 != 0.0 || pendingOperation != "divide") {
                    doPendingOperation()
                    setResult()
                } else {
                    messageView.text = "Can't handle Infinity."
                }
            } else if (operatorIsSet) {
                messageView.text = "Second number required."
            } else if (firstInputIsSet) {
                messageView.text = "Nothing to do"
            } else {
                messageView.text = "Nothing to do"
            }
        }
    }

    inner class ACButtonClicker: View.OnClickListener{
        /**
         * Memory is cleared too. number1, number2 and pendingOperation are left alone, but they
         * are reassigned before any later calculation reads them.
         */
        override fun onClick(v: View) {
            firstInputIsSet = false
            operatorIsSet = false
            secondInputIsSet = false
            inputView.text = ""
            currentNumberString = ""
            memory = 0.0
            messageView.text = "All Clear"
        }
    }

    inner class DivideButtonClicker: View.OnClickListener{
        override fun onClick(v: View) {
            // "%" is only shown on screen. The operation name alone drives the calculation.
            operatorPressed("%", "divide")
        }
    }

    inner class MultiplyButtonClicker: View.OnClickListener{
        override fun onClick(v: View) {
            operatorPressed("x", "multiply")
        }
    }

    inner class AddButtonClicker: View.OnClickListener{
        override fun onClick(v: View) {
            operatorPressed("+", "add")
        }
    }

    inner class SubtractButtonClicker: View.OnClickListener{
        override fun onClick(v: View) {
            operatorPressed("-", "subtract")
        }
    }

    inner class BackSpaceButtonClicker: View.OnClickListener{
        override fun onClick(v: View) {
            // Each branch trims one character from both the display and the operand string.
            if (secondInputIsSet) {
                val str: String = inputView.text.toString()
                currentNumberString = currentNumberString.substring(0,(currentNumberString.length - 1))
                inputView.text = str.substring(0,(str.length - 1))
                if (currentNumberString.isNullOrEmpty()) secondInputIsSet = false
                }
            else if (operatorIsSet) {
                val str: String = inputView.text.toString()
                currentNumberString = str.substring(0,(str.length - 1))
                inputView.text = currentNumberString
                operatorIsSet = false
            }
            else if (firstInputIsSet) {
                val str: String = inputView.text.toString()
                currentNumberString = currentNumberString.substring(0,(currentNumberString.length - 1))
                inputView.text = str.substring(0,(str.length - 1))
                if (currentNumberString.isNullOrEmpty()) firstInputIsSet = false
               }
            else messageView.text = "Nothing to delete."
        }
    }

    /**
     * Clearing a second operand keeps the first number and the operator. With no second operand,
     * and even if an operator is set, the whole expression is cleared. With nothing entered,
     * nothing happens.
     */
    inner class CEButtonClicker: View.OnClickListener{
        override fun onClick(v: View) {
            if (secondInputIsSet) {
                replaceText(inputView,currentNumberString.length,"")
                currentNumberString = ""
                secondInputIsSet = false
                }
            else if (firstInputIsSet) {
                currentNumberString = ""
                inputView.text = ""
                firstInputIsSet = false
                operatorIsSet = false
                }
        }
    }

    inner class MemoryAddButtonClicker: View.OnClickListener{
        override fun onClick(v: View) {
            // The display holds only the first number here, so its whole text is parsed and added.
            if (firstInputIsSet && !operatorIsSet) {
                // A lone dot adds nothing.
                memory += inputView.text.toString().toDoubleOrNull() ?: 0.0
                // The running total is rounded only for the message; the stored value keeps full
                // precision.
                messageView.text = "Memory = ${round(memory,decimalPlaces)}"
            }
        }
    }

    /**
     * Recall is allowed only into an empty operand slot. Double.toString formats the value, so a
     * memory of 5 appears as "5.0".
     */
    inner class MemoryRecallButtonClicker: View.OnClickListener{
        override fun onClick(v: View) {
            if (secondInputIsSet) {
                messageView.text = "Can't recall now"
            }
            else if (operatorIsSet) {
                // The recalled text becomes the second operand, and later digits append to it.
                inputView.append(memory.toString())
                currentNumberString += memory
                secondInputIsSet = true
            }
            else if (firstInputIsSet) {
                messageView.text = "Can't recall now"
            }
            else {
                inputView.text = memory.toString()
                currentNumberString += memory
                firstInputIsSet = true
            }

        }
    }

    /**
     * The result becomes a new first operand so that another operator can follow: 10 % 4 shows
     * 2.5, 8 % 2 shows 4, and 1 % 3 shows 0.33333333.
     */
    private fun setResult(){
        intResult = doubleResult.toLong()
        if (doubleResult.rem(1) == 0.0) {
            inputView.text = intResult.toString()
            // The operand string matches the display, so backspace and further digits edit the
            // shown result.
            currentNumberString = intResult.toString()
        } else {
            inputView.text = round(doubleResult, decimalPlaces).toString()
            currentNumberString = round(doubleResult, decimalPlaces).toString()
        }
        number1 = doubleResult
        firstInputIsSet = true
        operatorIsSet = false
        secondInputIsSet = false
    }

}
