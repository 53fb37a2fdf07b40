package `in`.co.obtato.feelcom.tools.tasks

import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.fragment.FCFragmentFunctions

class FCTasksFunctions(private val activity: MainActivity) {

    // Loads the tasks fragment by its class name.
    fun showTasks() {
        // The fragment is loaded by its fully qualified class name, so moving or renaming
        // FCTasksFragment breaks this string.
        FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.feelcom.tools.tasks.FCTasksFragment")
    }
}
