/*
 * Checks an email string against the platform's Patterns.EMAIL_ADDRESS and requires the whole
 * string to match.
 */
package `in`.co.obtato.feelcom.support.validation

import android.util.Patterns

object FCValidationFunctions {
    fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
