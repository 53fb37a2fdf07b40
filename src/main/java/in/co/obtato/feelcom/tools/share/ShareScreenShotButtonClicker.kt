/*
 * Click listener passing the ImageView fixed at construction to FCImageFunctions.shareScreenShot
 * on each tap.
 */
package `in`.co.obtato.feelcom.tools.share

import android.view.View
import android.widget.ImageView

import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.image.FCImageFunctions

class ShareScreenShotButtonClicker(private val activity: MainActivity, private val view: ImageView) :
    View.OnClickListener {

    override fun onClick(v: View) {
        // The clicked view v is unused; only the stored ImageView is passed.
        val imageFunctions = FCImageFunctions(activity)
        imageFunctions.shareScreenShot(view)
    }
}
