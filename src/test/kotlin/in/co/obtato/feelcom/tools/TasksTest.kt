/*
 * Checks the tasks screen opened from the menu: adding a task, refusing an empty one, deleting,
 * keeping tasks across a new launch, and the error screen shown when the tasks database can't be
 * opened. Helpers open the screen and return its list, read every row's title through the adapter,
 * and add a task by tapping the add button and filling the edit text in the latest dialog. The
 * list and the toasts change after the taps return, so the tests poll with waitFor before checking
 * them. A second launch within a test reads the same stored tasks.
 */
package `in`.co.obtato.feelcom.tools

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.database.FCDBErrorFragment
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.tools.feedback.FCFeedBackFragment
import `in`.co.obtato.feelcom.tools.tasks.FCTasksFragment
import `in`.co.obtato.idle
import `in`.co.obtato.launch
import `in`.co.obtato.screen
import `in`.co.obtato.tapMenu
import `in`.co.obtato.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TasksTest {
    private fun MainActivity.openTasks(): ListView {
        tapMenu(R.id.menu_tasks)
        assertTrue(screen is FCTasksFragment)
        return findViewById(R.id.list_todo)
    }

    /**
     * A null adapter counts as no rows. getView builds each row from the adapter, so all tasks are
     * read, including any not on screen.
     */
    private fun titles(list: ListView) = (0 until (list.adapter?.count ?: 0)).map {
        list.adapter.getView(it, null, list).findViewById<TextView>(R.id.task_title).text.toString()
    }

    private fun MainActivity.addTask(text: String) {
        findViewById<View>(R.id.add_task_Button).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Searches the dialog's view tree depth first and returns the first EditText, so the field
        // needs no id.
        fun editText(view: View): EditText? = view as? EditText
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }
        editText(dialog.window!!.decorView)!!.setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the add finish before the next step reads the list or the toasts.
        idle()
    }

    @Test
    fun tasksAreAddedDeletedAndKeptAfterARestart() {
        val activity = launch()
        val list = activity.openTasks()
        waitFor { activity.findViewById<View>(R.id.zero_tasks_view).visibility == View.VISIBLE }
        // An empty text is refused with a toast, and the list stays empty.
        activity.addTask("")
        assertEquals("Empty Task..Not Added.", ShadowToast.getTextOfLatestToast())
        activity.addTask("Order a V-belt")
        waitFor { titles(list) == listOf("Order a V-belt") }
        activity.addTask("Check the tension")
        activity.addTask("Fit the guard")
        // New tasks are appended in the order added.
        waitFor { titles(list) == listOf("Order a V-belt", "Check the tension", "Fit the guard") }
        // Two rows as the list shows them, the last tapped right after the first.
        fun shownRow(text: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.task_title).text == text }
        // Cleared so that the count below counts only the two deletions.
        ShadowToast.reset()
        // Checking a row's delete box removes that task. These rows come from the list's on-screen
        // children.
        shownRow("Order a V-belt").findViewById<CheckBox>(R.id.task_delete).performClick()
        idle()
        shownRow("Fit the guard").findViewById<CheckBox>(R.id.task_delete).performClick()
        // Both deletions show a toast, and waiting for two makes sure both have finished.
        waitFor { ShadowToast.shownToastCount() == 2 }
        assertEquals("Task Deleted", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Check the tension"), titles(list))

        // A fresh launch reads the same database, so only the remaining task comes back.
        val restarted = launch().openTasks()
        waitFor { titles(restarted) == listOf("Check the tension") }
    }

    @Test
    fun aDatabaseThatCannotBeOpenedShowsTheErrorScreenAndItsButtonsWork() {
        val activity = launch()
        // A folder where the database file should be: it can be neither copied nor opened.
        activity.getDatabasePath("feelcom_tasks.sqlite").mkdirs()
        activity.tapMenu(R.id.menu_tasks)
        // The failed open ends on the error screen after the tap returns, so it is polled for.
        waitFor { activity.screen is FCDBErrorFragment }
        assertEquals("Database Error", activity.toolbar.title)
        // The error animation is an AnimationDrawable and is running.
        assertTrue(activity.findViewById<View>(R.id.databaseErrorAnimationView).background.let { it is android.graphics.drawable.AnimationDrawable && it.isRunning })

        // "Locate app" opens the free app's store page.
        activity.findViewById<Button>(R.id.locateAppButton).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=in.co.obtato.pullybeltlength", store.dataString)

        activity.findViewById<Button>(R.id.feedbackButton).performClick()
        idle()
        assertTrue(activity.screen is FCFeedBackFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // Back from feedback returns to the error screen, not to the calculator.
        assertTrue(activity.screen is FCDBErrorFragment)
        activity.findViewById<Button>(R.id.exitButton).performClick()
        // Exit finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
