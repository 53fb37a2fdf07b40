package `in`.co.obtato.feelcom.database

/**
 * Shared flags that database functions set to true on success; as an object, every caller sees the
 * same values.
 */
object FCDBData{

    //Set true by database functions
    //on successful addition of a record
    internal var addRecordSuccess = false
    //Set true by database functions
    //on successful deletion of a record
    internal var deleteRecordSuccess = false
    //Set true after any database
    //operations are successfully carried out
    internal var dbOperationSuccess = false
    //Set true by database functions
    //on successful finding of a record
    internal var recordsFound = false
    //Database error fragment name
    const val dbErrorFragment = "in.co.obtato.feelcom.database.FCDBErrorFragment"
}
