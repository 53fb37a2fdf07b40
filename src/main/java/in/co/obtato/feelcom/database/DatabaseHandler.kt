package `in`.co.obtato.feelcom.database

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import java.io.IOException

/**
 * Opens the app's database of the given name, copied from the assets on first use.
 */
class DatabaseHandler(private val context: Context, private val dbName: String) {

    // A failed copy or open throws SQLException, which the callers handle.
    fun openDataBase(): SQLiteDatabase? {
        val dbFile = context.getDatabasePath(dbName)
        // The copy runs only when the file is missing, so later writes to the database are never
        // replaced by the asset.
        if (!dbFile.exists()) {
            try {
                dbFile.parentFile?.mkdirs()
                context.assets.open(dbName).use { input -> dbFile.outputStream().use { input.copyTo(it) } }
            } catch (e: IOException) {
                // Removes a partly written file, because the next open would otherwise find it and
                // skip the copy.
                dbFile.delete()
                throw SQLException("Could not copy $dbName from the assets", e)
            }
        }
        return SQLiteDatabase.openDatabase(dbFile.path, null, SQLiteDatabase.OPEN_READWRITE)
    }
}
