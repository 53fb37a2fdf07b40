package `in`.co.obtato.feelcom.tools.tasks

/**
 * Both values are compile-time constants; renaming the database file would make existing stored
 * tasks unreachable.
 */
object FCTasksData {

    /*========================================================================
     * Constants.
     *========================================================================*/

    // The menu name of the tasks manager
    const val tasksMenuName = "Tasks Manager"

    // The name of the tasks' database
    const val tasksDBName = "feelcom_tasks.sqlite"

}
