package `in`.co.obtato

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.mainframe.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Runs the tasks queued on the main looper, which Robolectric does not run by itself.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Starts MainActivity as the launcher does, or with the given intent. */
fun launch(intent: Intent = Intent(Intent.ACTION_MAIN)): MainActivity {
    // setup() takes the activity through create, start and resume up to its first layout.
    val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    idle()
    return activity
}

/** Taps an item of the toolbar's options menu. */
fun MainActivity.tapMenu(id: Int) {
    idle()
    // Idles first so that the menu built at launch exists before the tap.
    toolbar.menu.performIdentifierAction(id, 0)
    idle()
}

/**
 * Null when the container holds no fragment.
 */
val MainActivity.screen: Fragment? get() = supportFragmentManager.findFragmentById(R.id.container)

/** Runs the main looper until the condition holds, for work that background threads hand back. */
fun waitFor(condition: () -> Boolean) {
    // The wait has a ten-second limit; each round sleeps 20 ms and then runs the looper.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        idle()
    }
}

/** A Google account as the sign-in screen hands it back, with an ID token that carries its profile. */
fun googleAccount(name: String, email: String): com.google.android.gms.auth.api.signin.GoogleSignInAccount {
    // URL-safe Base64 with no padding or line breaks, the form a JWT part uses.
    fun part(json: String) = android.util.Base64.encodeToString(json.toByteArray(), android.util.Base64.URL_SAFE or android.util.Base64.NO_PADDING or android.util.Base64.NO_WRAP)
    // The header, the payload with name and email, and an empty signature are joined by dots;
    // "alg":"none" marks the token as unsigned.
    val idToken = part("{\"alg\":\"none\"}") + "." + part("{\"name\":\"$name\",\"email\":\"$email\"}") + "."
    return com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa("1", idToken, email, name, null, null, null, 0L, "1", emptySet())
}

/** The message of the alert dialog shown last. */
fun alertMessage(): String = org.robolectric.shadows.ShadowDialog.getShownDialogs()
    .filterIsInstance<androidx.appcompat.app.AlertDialog>().lastOrNull()?.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString()

/** Fills the Pulley Calculator (D = 10, d = 4, C = 20, 1000 RPM on the small pulley) and taps Calculate. */
fun MainActivity.calculatePulleys() {
    // Diameters in either order.
    for ((id, value) in listOf(R.id.pullydiaone to "4", R.id.pullydiatwo to "10", R.id.pullydistance to "20", R.id.rpm to "1000")) {
        findViewById<android.widget.EditText>(id).setText(value)
    }
    // The click runs its listener at once, and idle lets the queued fragment change finish.
    findViewById<android.view.View>(R.id.calculateButton).performClick()
    idle()
}
