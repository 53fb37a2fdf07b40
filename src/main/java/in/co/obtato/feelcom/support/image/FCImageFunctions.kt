/*
 * Turns bitmaps into Base64 JPEG text or scaled copies, loads asset images into views, and shares
 * screenshots through a chooser. A view's drawing cache is written as a JPEG to external storage
 * only when write permission is granted. It is then offered through a FileProvider uri together
 * with a link text. A WebView's whole picture is instead rendered into a PNG in the app cache and
 * shared with a read grant. The two paths use different provider authorities and file locations,
 * and each one skips sharing if its file could not be written.
 */
package `in`.co.obtato.feelcom.support.image

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Environment
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.core.content.FileProvider
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.FreePaid
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.permissions.FCPermissionsFunctions
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class FCImageFunctions(private val activity: MainActivity) {

    //image processing
    companion object {

        fun getStringImage(bmp: Bitmap): String {
            val baos = ByteArrayOutputStream()
            // Saves as a quality-100 JPEG, so transparency is lost. Base64.DEFAULT wraps the
            // output with line breaks.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val imageBytes = baos.toByteArray()
            return Base64.encodeToString(imageBytes, Base64.DEFAULT)
        }

        fun resizeBitmap(realImage: Bitmap, maxImageSize: Float,
                         filter: Boolean): Bitmap {
            // The smaller ratio makes the longer side equal maxImageSize and keeps the aspect. For
            // example, 800x400 with max 200 gives ratio 0.25 and a 200x100 result. A ratio above 1
            // enlarges the image.
            val ratio = Math.min(
                    maxImageSize / realImage.width,
                    maxImageSize / realImage.height)
            val width = Math.round(ratio * realImage.width)
            val height = Math.round(ratio * realImage.height)

            return Bitmap.createScaledBitmap(realImage, width,
                    height, filter)
        }
    }

    /**
     * Returns null without write permission or when the write fails.
     */
    private fun saveBitmap(bm: Bitmap, fileName: String):File? {
        return if (FCPermissionsFunctions(activity).isWriteStoragePermissionGranted()) {

            // The file goes to the external storage root and replaces any earlier file with the
            // same name.
            val f = File(Environment.getExternalStorageDirectory().toString() + "/" + fileName)
            try {
                // use closes the stream even if compress or flush throws.
                FileOutputStream(f).use { fOut: OutputStream ->
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                    fOut.flush()
                }
            } catch (e: FileNotFoundException) {
                Log.e("GREC", e.message, e)
                return null
            } catch (e: IOException) {
                Log.e("GREC", e.message, e)
                return null
            }
            f
        }else{
            null
        }

    }

    fun loadAssetImage(imageView:ImageView,assetImagePath:String){


        // The path is relative to the assets folder. A missing file is only logged and leaves the
        // view unchanged.
        try {
            // get input stream
            val ims = activity.assets.open(
                   assetImagePath)
            // load image as Drawable
            val d = Drawable.createFromStream(ims, null)
            // set image to ImageView
            imageView.setImageDrawable(d)
            ims.close()
        } catch (ex: IOException) {
            Log.d("ASSET LOAD ERROR : ",ex.message!!)
        }
    }

    private fun screenShot(view: View): Bitmap {

        // The drawing cache is switched on and never switched off here, and its current bitmap is
        // returned.
        view.isDrawingCacheEnabled = true
        return view.drawingCache

    }
    /**
     * Same flow as the View overload below; Kotlin picks this one for a non-null ImageView
     * argument.
     */
    fun shareScreenShot(view: ImageView){
        val sharetext ="Hey, Check this out in "+ activity.getString(R.string.app_name) + " App https://play.google.com/store/apps/details?id="+ FreePaid.packageName

        // The file name is fixed, so each share overwrites the previous screenshot.
        val path = saveBitmap(screenShot(view),"screenshot_image.jpg")

        if (path != null) {
            Log.i("chase","filepath: "+path.absolutePath)

            // The authority is the running package name plus .provider, which has to match a
            // FileProvider declared for the app.
            val photoURI = FileProvider.getUriForFile(activity,
                    activity.applicationContext.packageName + ".provider", File(path.absolutePath))

            val shareintent = Intent()
            // Uses a generic image type, and the store link text travels as EXTRA_TEXT beside the
            // stream.
            shareintent.type = "image/*"
            shareintent.action = Intent.ACTION_SEND
            shareintent.putExtra(Intent.EXTRA_TEXT,sharetext)
            shareintent.putExtra(Intent.EXTRA_STREAM, photoURI)

            activity.startActivity(
                    Intent.createChooser(shareintent, "Share This Info/Tool"))
        }

    }
    fun shareScreenShot(view: View?){
        val sharetext ="Hey, Check this out in "+ activity.getString(R.string.app_name) + " App https://play.google.com/store/apps/details?id="+ FreePaid.packageName

        // A null view throws here, before anything is written.
        val path = saveBitmap(screenShot(view!!),"screenshot_image.jpg")

        // Without permission, or after a failed write, nothing is shared and the user is not told.
        if (path != null) {
            Log.i("chase","filepath: "+path.absolutePath)

            val photoURI = FileProvider.getUriForFile(activity,
                    activity.applicationContext.packageName + ".provider", File(path.absolutePath))

            val shareintent = Intent()
            shareintent.type = "image/*"
            shareintent.action = Intent.ACTION_SEND
            shareintent.putExtra(Intent.EXTRA_TEXT,sharetext)
            shareintent.putExtra(Intent.EXTRA_STREAM, photoURI)

            activity.startActivity(
                    Intent.createChooser(shareintent, "Share This Info/Tool"))
        }

    }
    fun shareWebViewScreenShot(webView: WebView) {
        // The bitmap takes the content size of the picture. At ARGB_8888, a 1080x5000 page needs
        // about 21.6 MB.
        val picture = webView.capturePicture()
        //Create bitmap with WebView width/height
        val it = Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(it)
        picture.draw(canvas)
        try {
            val mFolder = File(activity.cacheDir, "images")
            // The mkdirs result is ignored, so an existing folder is fine.
            mFolder.mkdirs()
            //Save bitmap
            FileOutputStream(mFolder.toString() + "/image.png").use { fos ->
                it.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // A failed write returns here, before any intent is built.
            return
        }

        // Points at the same cache file that was just written.
        val imagePath = File(activity.cacheDir, "images")
        val newFile = File(imagePath, "image.png")
        // A fixed authority, unlike the ".provider" one above. A failed write shares nothing.
        val contentUri = FileProvider.getUriForFile(activity, "in.co.obtato.application.fileprovider", newFile)

        if (contentUri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            //Temp permission for receiving app to read this file
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The MIME type is looked up from the content resolver for this uri rather than set by
            // hand.
            shareIntent.setDataAndType(contentUri, activity.contentResolver.getType(contentUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            activity.startActivity(Intent.createChooser(shareIntent, "Choose an app"))

        }

    }
}
