/*
 * Parses and converts text for input forms and stored data: typed numbers, newline escapes,
 * table-name suffixes and comma-separated integers. Each function works only on its arguments,
 * apart from the toast shown through the activity.
 */
package `in`.co.obtato.feelcom.support.string

import android.widget.EditText

import `in`.co.obtato.feelcom.mainframe.MainActivity

import java.util.Locale
import java.util.StringTokenizer

object FCStringFunctions {

    fun fcParseDouble(inputString: String): Double {
        return try {
            // Any failure, such as blank text or "abc", yields 0.0, so a caller cannot tell bad
            // input from a real zero.
            inputString.toDouble()
        } catch (e: Exception) {
            0.0
        }
    }

    fun numberOk(numberString: String): Boolean {
        // Only these three exact strings fail; "-" or "abc" still pass.
        return when (numberString) {
            "" -> false
            "." -> false
            "," -> false
            else -> true
        }
    }

    fun fcGetDoubleInput(
        activity: MainActivity,
        inputView: EditText,
        inputName: String
    ): ParseDouble {
        val parseDouble = ParseDouble()
        // Example: "3.5" gives success true and 3.5, while "", "." or "," show the prompt and give
        // success false with 0.0.
        when (val parseString = inputView.text.toString()) {
            "" -> {
                activity.fctoast("Please enter $inputName")
                parseDouble.success = false
                parseDouble.value = 0.0
            }
            "." -> {
                activity.fctoast("Please enter $inputName")
                parseDouble.success = false
                parseDouble.value = 0.0
            }
            "," -> {
                activity.fctoast("Please enter $inputName")
                parseDouble.success = false
                parseDouble.value = 0.0
            }
            else -> {
                // Other text that does not parse, such as a lone minus sign, is missing input too.
                val parsed = parseString.toDoubleOrNull()
                parseDouble.success = parsed != null
                parseDouble.value = parsed ?: 0.0
                if (parsed == null) activity.fctoast("Please enter $inputName")
            }
        }
        return parseDouble
    }

    fun fcGetStringIndex(stringArray: Array<String>, stringValue: String): Int {
        for (item in stringArray.indices)
            if (stringArray[item] == stringValue) {
                // Returns the first match, so duplicates resolve to the lowest index; the result
                // is -1 when nothing matches.
                return item
            }
        return -1
    }

    fun unEscapeNewLine(text: String): String {
        // The pattern matches a backslash followed by n, and the escaped newline in the
        // replacement puts a real line break in its place.
        return text.replace("""\\n""".toRegex(), "\\\n")
    }

    fun removeNewLine(text: String): String {
        return text.replace("""\\n""".toRegex(), " ")
    }

    fun clearNewLine(text: String): String {
        // This pattern is an escaped real newline, so it replaces actual line breaks, unlike
        // removeNewLine, which replaces the two-character escape.
        return text.replace("\\\n".toRegex(), " ")
    }

    fun getStandardNameFromTableNameSuffix(tableNameWithStandardSuffix: String): String {
        val tokens = StringTokenizer(tableNameWithStandardSuffix, "_")
        val tableNameLength = tokens.countTokens()
        // Empty tokens are skipped, and at least three parts are needed: "is_456_pulley" gives
        // "IS-456", while "is_456" gives "None".
        return if (tableNameLength > 2) {
            val firstName = tokens.nextToken()
            val secondName = tokens.nextToken()
            val standardName = "$firstName-$secondName"
            standardName.uppercase(Locale.getDefault())
        } else {
            "None"
        }
    }

    fun csvStringToIntegerArray(mCSVString: String): IntArray {
        val stringArray =
            mCSVString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val integerArray = IntArray(stringArray.size)
        for (bit in stringArray.indices) {
            integerArray[bit] = Integer.parseInt(stringArray[bit])
        }
        return integerArray
    }
}
