/*
 * Checks the units converter, opened from the menu, by choosing units in spinners, typing a value
 * and reading the result text. Length uses a multiplier for the chosen pair of units, temperature
 * uses a formula, and an empty value shows zero. select picks a spinner item by its text and type
 * sets the value; both idle afterwards so that the screen can update.
 */
package `in`.co.obtato.feelcom.tools

import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.tools.calculator.FCUnitsConverter
import `in`.co.obtato.idle
import `in`.co.obtato.launch
import `in`.co.obtato.screen
import `in`.co.obtato.tapMenu
import `in`.co.obtato.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnitsConverterTest {
    private lateinit var activity: MainActivity

    @Before
    fun openFromTheMenu() {
        activity = launch()
        activity.tapMenu(R.id.menu_units_converter)
        assertTrue(activity.screen is FCUnitsConverter)
    }

    private fun spinner(id: Int) = activity.findViewById<Spinner>(id)
    private val result get() = activity.findViewById<TextView>(R.id.resultView).text.toString()

    private fun select(id: Int, item: String) {
        val spinner = spinner(id)
        // Finds the position whose item equals the text; first throws if no item matches.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == item })
        idle()
    }

    private fun type(value: String) {
        activity.findViewById<EditText>(R.id.fromValue).setText(value)
        idle()
    }

    @Test
    fun lengthIsConvertedWithTheMultiplierFromTheUnitsDatabase() {
        assertEquals("Length", spinner(R.id.unitCategories).selectedItem)
        // Units first, then the value, which reuses the multiplier of the chosen pair.
        select(R.id.fromUnit, "Meter")
        select(R.id.toUnit, "Foot")
        // The multiplier arrives after the selection, so this is polled; with no value yet the
        // result is 0.0.
        waitFor { result == "0.0" }
        type("2")
        // 2 m / 0.3048 m per foot ≈ 6.5617 ft.
        assertEquals(2 / 0.3048, result.toDouble(), 1e-9)
        select(R.id.fromUnit, "Inch")
        // Changing a unit updates the result: 2 in = 0.0508 m, / 0.3048 ≈ 0.16667 ft.
        waitFor { result.startsWith("0.166") }
        assertEquals(2 * 0.0254 / 0.3048, result.toDouble(), 1e-9)
        // The table holds pairs of two different units only.
        select(R.id.toUnit, "Inch")
        // With the same unit on both sides, no multiplier is found.
        waitFor { result == "Multiplier not found" }
    }

    @Test
    fun temperatureIsConvertedByFormula() {
        select(R.id.unitCategories, "Temperature")
        assertEquals("Fahrenheit", spinner(R.id.fromUnit).selectedItem)
        assertEquals("Celsius", spinner(R.id.toUnit).selectedItem)
        type("212")
        // 212 °F = 100 °C.
        assertEquals("100.0", result)
        select(R.id.toUnit, "Kelvin")
        // 100 °C + 273.15 = 373.15 K.
        assertEquals(373.15, result.toDouble(), 1e-9)
        select(R.id.fromUnit, "Kelvin")
        // Kelvin to Kelvin returns the value unchanged.
        assertEquals("212.0", result)
    }

    @Test
    fun clearingTheValueShowsZero() {
        type("5")
        type("")
        // A cleared value shows "0", and it stays "0" after switching category.
        assertEquals("0", result)
        select(R.id.unitCategories, "Temperature")
        assertEquals("0", result)
    }
}
