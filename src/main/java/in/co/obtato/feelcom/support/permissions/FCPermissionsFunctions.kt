/*
 * Checks storage permissions before files are read or written, and asks the user when they are
 * missing. Both methods answer at once: true when the permission is granted or on versions below
 * 23, where install grants it. Otherwise they launch the system request and return false. The
 * user's answer arrives later through the activity's permission-result callback, with request code
 * 3 for read and 2 for write, so a caller that got false has to check again after that.
 */
package `in`.co.obtato.feelcom.support.permissions

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

import androidx.core.app.ActivityCompat

import `in`.co.obtato.feelcom.mainframe.MainActivity

class FCPermissionsFunctions(private val activity: MainActivity) {

    fun isReadStoragePermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                Log.v(TAG, "Permission is granted1")
                true
            } else {
                Log.v(TAG, "Permission is revoked1")
                // The request runs asynchronously, so false here means not yet granted rather than
                // refused.
                ActivityCompat.requestPermissions(
                    activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 3
                )
                false
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted1")
            true
        }
    }

    fun isWriteStoragePermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                Log.v(TAG, "Permission is granted2")
                true
            } else {
                Log.v(TAG, "Permission is revoked2")
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    2
                )
                false
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted2")
            true
        }
    }

    companion object {
        private const val TAG = "Main Activity"
    }

}
