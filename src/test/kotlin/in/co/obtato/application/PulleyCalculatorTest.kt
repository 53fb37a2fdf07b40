/*
 * Tests the Pulley Calculator end to end. Each test fills fields and then taps a button or presses
 * Done, and reads the HTML that the result screen loaded into its info web view through
 * Robolectric's WebView shadow. The tests cover results worked by hand, the message for each
 * missing field, a zero distance, the notes page chosen by language, and the print and email
 * buttons that are for the pro build only.
 */
package `in`.co.obtato.application

import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import `in`.co.obtato.feelcom.html.FCWebViewLocal
import `in`.co.obtato.feelcom.html.FCWebViewStringPrintEmail
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.calculatePulleys
import `in`.co.obtato.idle
import `in`.co.obtato.launch
import `in`.co.obtato.screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PulleyCalculatorTest {
    /**
     * This only sets the text and sends no key events, so the field's editor action does not run
     * unless a test calls onEditorAction.
     */
    private fun MainActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * The result screen renders its HTML with loadDataWithBaseURL rather than a URL, so the
     * shadow's record of the last such call holds the tables.
     */
    private fun MainActivity.shownHtml(): String =
        shadowOf(findViewById<WebView>(R.id.infowebview)).lastLoadDataWithBaseURL.data

    @Test
    fun calculateShowsTheResultTablesWorkedByHand() {
        val activity = launch()
        activity.calculatePulleys()
        // A successful Calculate replaces the calculator screen with FCWebViewStringPrintEmail,
        // the fragment that holds the info web view.
        assertTrue(activity.screen is FCWebViewStringPrintEmail)
        val html = activity.shownHtml()
        // 2 x 20 + 1.57 x 14 + 6 x 6 / 80 = 62.43; gap 20 - 7 = 13; ratio 10 / 4 = 2.5
        assertTrue(html.contains("<td>Required Belt Length</td><td>62.43</td>"))
        // The 7 is half the sum of the diameters, (10 + 4) / 2, and is taken from the 20 between
        // the centres.
        assertTrue(html.contains("<td>Pulley Gap</td><td>13.0</td>"))
        assertTrue(html.contains("<td>Pulley Ratio</td><td>1 : 2.5</td>"))
        // 1000 / 2.5 = 400; 4 x 3.14 x 1000 = 12560 a minute, / 12 = 1046.67 ft/min
        assertTrue(html.contains("<td>Large Pulley RPM</td><td>400.0</td>"))
        assertTrue(html.contains("<td>Belt Speed (ft/min) if Dia in Inches.</td><td>1046.67</td>"))
    }

    @Test
    fun doneOnTheRpmFieldCalculatesFromTheLargePulley() {
        val activity = launch()
        activity.type(R.id.pullydiaone, "10")
        activity.type(R.id.pullydiatwo, "4")
        activity.type(R.id.pullydistance, "20")
        // Choosing the large-pulley radio makes the RPM field mean the large pulley's speed, so
        // 400 x 2.5 gives 1000 for the small pulley.
        activity.findViewById<RadioButton>(R.id.rpmlarge).performClick()
        activity.type(R.id.rpm, "400")
        // Sending IME_ACTION_DONE runs the field's editor listener as the keyboard's Done key
        // would, and Calculate is never tapped.
        activity.findViewById<EditText>(R.id.rpm).onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
        val html = activity.shownHtml()
        assertTrue(html.contains("<td>Large Pulley RPM</td><td>400.0</td>"))
        assertTrue(html.contains("<td>Small Pulley RPM</td><td>1000.0</td>"))
    }

    @Test
    fun eachEmptyFieldGivesItsOwnMessageAndNoResult() {
        val activity = launch()
        val calculate = activity.findViewById<Button>(R.id.calculateButton)
        calculate.performClick()
        // With every field empty, the latest toast is the large-diameter message. Filling fields
        // one at a time then moves the message on to the next field.
        assertEquals(activity.getString(R.string.missinglargepullydia), ShadowToast.getTextOfLatestToast())
        activity.type(R.id.pullydiaone, "10")
        calculate.performClick()
        assertEquals(activity.getString(R.string.missingsmallpullydia), ShadowToast.getTextOfLatestToast())
        activity.type(R.id.pullydiatwo, "4")
        // Text with no number in it counts as missing too.
        activity.type(R.id.pullydistance, ".")
        calculate.performClick()
        assertEquals(activity.getString(R.string.missingdistancebetweenpullies), ShadowToast.getTextOfLatestToast())
        idle()
        // A failed check opens no result page, so the calculator remains the screen.
        assertTrue(activity.screen is PulleyCalculatorFragment)
    }

    @Test
    fun aZeroDistanceAndAnRpmWithNoNumberStillGiveTheResultPage() {
        val activity = launch()
        activity.type(R.id.pullydiaone, "10")
        activity.type(R.id.pullydiatwo, "4")
        activity.type(R.id.pullydistance, "0")
        activity.type(R.id.rpm, ".")
        activity.findViewById<Button>(R.id.calculateButton).performClick()
        idle()
        val html = activity.shownHtml()
        // 6 x 6 / (4 x 0) is infinite; the RPM rows are left out as for an empty RPM.
        assertTrue(html.contains("<td>Required Belt Length</td><td>Infinity</td>"))
        assertTrue(html.contains("<td>Pulley Ratio</td><td>1 : 2.5</td>"))
        // The belt-speed label has no "RPM" in it, so this absence shows only that both RPM rows
        // were dropped.
        assertTrue(!html.contains("RPM"))
    }

    @Test
    fun notesShowTheEnglishNotesFromTheAssets() {
        val activity = launch()
        activity.findViewById<Button>(R.id.notesButton).performClick()
        idle()
        assertTrue(activity.screen is FCWebViewLocal)
        val url = shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        assertEquals("file:///android_asset/html/notes_en.html", url)
        // This also checks that the asset exists and holds the notes text, so the loaded URL
        // points at a real page.
        assertTrue(activity.assets.open("html/notes_en.html").reader().readText().contains("Belt length"))
    }

    @Test
    @Config(qualifiers = "es")
    fun aSpanishDeviceGetsTheSpanishTablesAndNotes() {
        val activity = launch()
        activity.calculatePulleys()
        assertTrue(activity.shownHtml().contains("<td>Longitud de la correa requerida</td><td>62.43</td>"))
        // Back returns from the result page to the calculator, where the notes button is shown
        // again.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        activity.findViewById<Button>(R.id.notesButton).performClick()
        idle()
        assertEquals("file:///android_asset/html/notes_es.html", shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun printAndEmailAskForTheProVersionInTheFreeBuild() {
        val activity = launch()
        activity.calculatePulleys()
        activity.findViewById<Button>(R.id.printButton).performClick()
        assertEquals("Please buy pro version.", ShadowToast.getTextOfLatestToast())
        // Resetting the toasts keeps the second check from passing on the toast that the print
        // button left behind.
        ShadowToast.reset()
        activity.findViewById<Button>(R.id.emailButton).performClick()
        assertEquals("Please buy pro version.", ShadowToast.getTextOfLatestToast())
        // A null next started activity shows that neither button launched a print or email intent.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
