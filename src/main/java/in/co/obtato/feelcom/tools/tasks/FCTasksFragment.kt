package `in`.co.obtato.feelcom.tools.tasks

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.database.DatabaseHandler
import `in`.co.obtato.feelcom.database.FCDBData
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.fragment.FCFragmentFunctions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FCTasksFragment : Fragment() {
    private lateinit var addTaskButton : ImageButton
    private lateinit var tasksHeader : TextView
    /**
     * Number of rows the last read returned, taken from the cursor count.
     */
    internal var totalTasks : Int = 0
    /**
     * Holds the dialog text between the Add click and the insert that reads it.
     */
    internal var newTask : String = ""
    internal lateinit var zeroTasksView : ImageView
    internal lateinit var taskListView : ListView
    /**
     * Parallel to taskIdList: index i in both lists describes the same database row.
     */
    internal var taskList = ArrayList<String>()
    internal var taskIdList = ArrayList<Long>()
    internal lateinit var fragmentView : View
    internal lateinit var activity : MainActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.tasks_layout, container, false)
        activity = getActivity() as MainActivity
        // Records this screen in the shared FCMainData before any view work.
        FCMainData.parentFragmentClass = "in.co.obtato.application.PulleyCalculatorFragment"
        FCMainData.currentMenu =  "Tasks Manager"
        FCMainData.currentFragmentClass = javaClass.canonicalName!!
        tasksHeader = fragmentView.findViewById(R.id.tasks_header)
        activity.adView.visibility = View.GONE
        activity.toolbar.title = "Tasks Manager"
        tasksHeader.visibility = View.GONE
        zeroTasksView = fragmentView.findViewById(R.id.zero_tasks_view)
        taskListView = fragmentView.findViewById(R.id.list_todo)
        addTaskButton = fragmentView.findViewById(R.id.add_task_Button)
        addTaskButton.setOnClickListener(AddTaskButtonClicker())
        // The view is returned before loading ends, so the list appears only once the coroutine
        // reaches showTaskList.
        CoroutineScope(Dispatchers.IO).launch { loadTaskList() }
        return fragmentView
    }

    /**
     * The read must finish before the display step, because showTaskList depends on the flags and
     * lists that getTaskList sets.
     */
    suspend fun loadTaskList() {
        getTaskList()
        showTaskList()
    }

    private suspend fun getTaskList() {
        withContext(Dispatchers.IO) {
            var c : Cursor? = null
            var  db : SQLiteDatabase? = null
            try {
                db = DatabaseHandler(activity, FCTasksData.tasksDBName).openDataBase()!!
                // _id is selected first and task second, which is why the loop reads column 0 as
                // the id and column 1 as the text.
                c = db.rawQuery("SELECT _id, task FROM todo" , null)
            }
            catch (e : SQLException){
                FCDBData.dbOperationSuccess = false
                Log.e(javaClass.toString(), "Error while connecting to database")
                db?.close()
            }
            // Runs only when the query produced a cursor; after a failure dbOperationSuccess stays
            // false and the display step opens the error fragment.
            c?.run {
                FCDBData.dbOperationSuccess = true
                totalTasks = count
                // New lists are filled, so a reload after an add does not duplicate earlier tasks,
                // and the lists of the adapter on screen are not touched off the main thread.
                taskList = ArrayList()
                taskIdList = ArrayList()
                if (totalTasks > 0) { FCDBData.recordsFound = true
                    // The cursor starts before the first row, so moveToNext visits every row,
                    // including the first.
                    while (moveToNext()) {
                        taskIdList.add(getLong(0))
                        taskList.add(getString(1))
                    }
                } else { FCDBData.recordsFound = false }
                // The cursor is closed before the database it came from.
                close()
                db?.close()
            }
        }
    }

    private suspend fun showTaskList() {
        withContext(Dispatchers.Main) {
            if (FCDBData.dbOperationSuccess) {
                // A fresh adapter gets the lists just built, so earlier adapters keep their own
                // lists untouched.
                if (FCDBData.recordsFound) { taskListView.adapter = TaskListAdapter(activity, taskList, taskIdList) }
                else { zeroTasksView.visibility = View.VISIBLE }
            } else { FCFragmentFunctions(activity).loadFragmentByName(FCDBData.dbErrorFragment) }
        }
    }

    /**
     * The insert is awaited first, so afterAddingRecord sees the addRecordSuccess value it
     * produced.
     */
    suspend fun addRecord() {
        addRecordInDB()
        afterAddingRecord()
    }

    private suspend fun addRecordInDB() {
        withContext(Dispatchers.IO) {
            try {
                val db  = DatabaseHandler(activity, FCTasksData.tasksDBName).openDataBase()!!
                // The category is fixed, and the task text is bound as an argument, so quotes in
                // it are stored as typed.
                val sql = "INSERT INTO todo (category,task) VALUES('miscellaneous',?)"
                db.execSQL(sql, arrayOf<Any>(newTask))
                db.close()
                FCDBData.addRecordSuccess = true
            }
            catch (e : SQLException){
                FCDBData.addRecordSuccess = false
                Log.e(javaClass.toString(), "Error while connecting to database")
            }
        }
    }

    private suspend fun afterAddingRecord() {
        withContext(Dispatchers.Main) {
            if (FCDBData.addRecordSuccess) {
                // The reload runs in its own coroutine; the toast and hiding of the empty image
                // happen without waiting for it.
                CoroutineScope(Dispatchers.IO).launch {
                    loadTaskList()
                }
                activity.fctoast( "Task Added" )
                zeroTasksView.visibility = View.GONE
            }
            else { activity.fctoast( "Unable to Add Task") }
        }
    }

    inner class AddTaskButtonClicker : View.OnClickListener {
        override fun onClick(v: View) {
            val taskEditText = EditText(activity)
            val dialog = AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                    .setTitle("Add New Task")
                    .setMessage("What do you want to do?")
                    .setView(taskEditText)
                    .setPositiveButton("Add") { dialog, which ->
                        newTask = taskEditText.text.toString()
                        // Only length is checked: an empty field is refused, but text of two
                        // spaces has length 2 and is added.
                        when (newTask.length)
                        {
                            0 -> { activity.fctoast("Empty Task..Not Added.") }
                            else -> { CoroutineScope(Dispatchers.IO).launch { addRecord() } }
                        }
                    }
                    .setNegativeButton("Cancel", null)
                    .create()
            // Each click builds a new dialog with a new, empty EditText.
            dialog.show()
        }
    }

    /**
     * Holds references to the lists it was given; removals here change those lists directly.
     */
    inner class TaskListAdapter(private val context: Context, private var taskList: ArrayList<String>, private var taskIdList: ArrayList<Long>) : BaseAdapter(), ListAdapter {
        private val leftImageColors: IntArray = intArrayOf(-9079,-30283,-10056219,-10825499,-3148927)
        private val rowBackgroundColor: IntArray = intArrayOf(-1,-1118482)
        @SuppressLint("InflateParams")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            var row = convertView
            // A new row is inflated only when none is recycled; a recycled row brings its
            // ViewHolder back through its tag.
            if (row == null) {
                holder = ViewHolder()
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                row = inflater.inflate(R.layout.tasks_row, null)
                holder.rowContainer = row.findViewById(R.id.row_container)
                holder.titleView = row.findViewById(R.id.task_title)
                holder.leftImage = row.findViewById(R.id.left_image)
                holder.deleteTaskButton = row.findViewById(R.id.task_delete)
                row.tag = holder
            } else { holder = row.tag as ViewHolder }
            holder.titleView?.text = taskList[position]
            // Colors cycle with the position: position 7 takes left color index 2 and background
            // index 1, so rows alternate backgrounds.
            val leftImageNumber = position % 5
            val rowBackgroundNumber = position % 2
            holder.leftImage?.setBackgroundColor(leftImageColors[leftImageNumber])
            holder.rowContainer?.setBackgroundColor(rowBackgroundColor[rowBackgroundNumber])
            // Drops the row from the list right away; the database delete runs in the background
            holder.deleteTaskButton?.setOnClickListener {
                // The task's id is captured before removal, and the delete matches the row by it,
                // so another task with the same text stays.
                val taskId = taskIdList.removeAt(position)
                CoroutineScope(Dispatchers.IO).launch {
                    deleteRecord(taskId)
                }
                // The row leaves the list immediately, and the list view is told at once, so each
                // row is bound again to its new position; a failed delete leaves the list and the
                // database out of step.
                taskList.removeAt(position)
                notifyDataSetChanged()
                if (taskList.size == 0) { zeroTasksView.visibility = View.VISIBLE }
            }
            // row is non-null here, either the recycled view or the one just inflated.
            return row!!
        }

        override fun getItem(pos: Int): Any { return taskList[pos] }
        override fun getItemId(pos: Int) : Long { return 0 }
        override fun getCount(): Int { return taskList.size }

        /**
         * Deletes first and reports afterwards, so afterDeletingRecord reads the flag that this
         * delete set.
         */
        suspend fun deleteRecord(taskId: Long) {
            deleteRecordFromDB(taskId)
            afterDeletingRecord()
        }

        private suspend fun deleteRecordFromDB(taskId: Long) {
            withContext(Dispatchers.IO) {
                try {
                    val db  = DatabaseHandler(activity, FCTasksData.tasksDBName).openDataBase()!!
                    // The delete matches on _id, so only the tapped task is removed; success means
                    // its row was deleted.
                    val result = db.delete("todo", "_id=?", arrayOf(taskId.toString()))
                    db.close()
                    // A delete that matches no row counts as a failure, the same as an exception.
                    FCDBData.deleteRecordSuccess = result > 0
                }
                catch (e : SQLException){
                    FCDBData.deleteRecordSuccess = false
                    Log.e(javaClass.toString(), "Error while connecting to database")
                }
            }
        }

        private suspend fun afterDeletingRecord() {
            withContext(Dispatchers.Main) {
                if (FCDBData.deleteRecordSuccess) {
                    // Refreshes the list again after the database confirms the delete; the row was
                    // already gone from the list when tapped.
                    notifyDataSetChanged()
                    activity.fctoast("Task Deleted")
                } else { activity.fctoast("Unable to delete Record") }
            }
        }

        /**
         * Caches a row's child views so a recycled row needs no new findViewById lookups.
         */
        private inner class ViewHolder {
            var rowContainer: LinearLayout? = null
            var titleView: TextView? = null
            var leftImage: ImageView? = null
            /**
             * The delete control is a CheckBox; only its click listener is used here.
             */
            var deleteTaskButton : CheckBox? = null
        }
    }


}
