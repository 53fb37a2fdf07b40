package `in`.co.obtato

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.mainframe.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Starts MainActivity as the launcher does, or with the given intent. */
fun launch(intent: Intent = Intent(Intent.ACTION_MAIN)): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    idle()
    return activity
}

/** Taps an item of the toolbar's options menu. */
fun MainActivity.tapMenu(id: Int) {
    idle()
    toolbar.menu.performIdentifierAction(id, 0)
    idle()
}

val MainActivity.screen: Fragment? get() = supportFragmentManager.findFragmentById(R.id.container)

/** Runs the main looper until the condition holds, for work that background threads hand back. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        idle()
    }
}
