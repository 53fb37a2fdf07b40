package `in`.co.obtato.feelcom

import `in`.co.obtato.feelcom.tools.freepaid.FCFreePaidData

/**
 * This build is the free flavour.
 */
object FreePaid {
    /**
     * The free build; FCRateFunctions builds this build's store link from packageName.
     */
    val proVersion: Boolean = false
    val packageName: String = FCFreePaidData.freePackageName
}
