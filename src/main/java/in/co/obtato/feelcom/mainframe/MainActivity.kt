/*
 * Hosts every screen of the app. onCreate finds the toolbar and ad banner, builds the dialog and
 * sign-in helpers, copies the device language into FCMainData, then sets up version checks,
 * sign-in and ads before it installs the Back handler and acts on any push extras in the launching
 * intent. Screens are swapped by class name through FCFragmentFunctions, and the navigation state
 * that Back reads lives in the shared FCMainData object. Each menu item builds a fresh helper
 * around this activity, and onNewIntent sends later pushes through the same handler as a cold
 * start.
 */
package `in`.co.obtato.feelcom.mainframe

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.gms.ads.AdView
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.auth.FirebaseAuth

import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.admob.FCAdmobFunctions
import `in`.co.obtato.feelcom.html.FCHtmlFunctions
import `in`.co.obtato.feelcom.support.dialog.FCDialogBoxFunctions
import `in`.co.obtato.feelcom.support.fragment.FCFragmentFunctions
import `in`.co.obtato.feelcom.support.notifications.FCFirebaseData
import `in`.co.obtato.feelcom.support.notifications.FCNotificationsFunctions
import `in`.co.obtato.feelcom.support.version.FCVersionFunctions
import `in`.co.obtato.feelcom.tools.calculator.CalculatorButtonClicker
import `in`.co.obtato.feelcom.tools.chat.ChatButtonClicker
import `in`.co.obtato.feelcom.tools.feedback.FCFeedbackFunctions
import `in`.co.obtato.feelcom.tools.freepaid.BuyProButtonClicker
import `in`.co.obtato.feelcom.tools.googlelogin.FCGoogleAuthenticationFunctions
import `in`.co.obtato.feelcom.tools.googlelogin.LoginButtonClicker
import `in`.co.obtato.feelcom.tools.share.ShareAppButtonClicker
import `in`.co.obtato.feelcom.tools.tasks.FCTasksFunctions

import java.util.Locale

/**
 * The app's only activity: toolbar, the fragment container and the ad banner.
 */
class MainActivity : AppCompatActivity() {
    /**
     * These lateinit fields are set at the start of onCreate, so fragments and helpers that read
     * them, such as FCWebViewInternet setting the toolbar title, must run after that point.
     */
    lateinit var toolbar: Toolbar
    lateinit var adView: AdView
    lateinit var dialogBoxFunctions: FCDialogBoxFunctions
    lateinit var googleSignIn: FCGoogleAuthenticationFunctions
    var mGoogleSignInClient: GoogleSignInClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        adView = findViewById(R.id.adView)
        dialogBoxFunctions = FCDialogBoxFunctions(this)
        googleSignIn = FCGoogleAuthenticationFunctions(this)

        // This stores only the language part of the default locale, such as "es" on a Spanish
        // device, which PulleyCalculatorTest shows picking notes_es.html.
        FCMainData.langCode = Locale.getDefault().language
        FCVersionFunctions(this).setupAppVersion()
        googleSignIn.signInGoogle()
        // The interstitial ends on the Pulley Calculator screen.
        val admobFunctions = FCAdmobFunctions(this)
        admobFunctions.setupGoogleAd()
        admobFunctions.showInterstitial()

        // Back goes to the parent screen that the current one recorded, and closes the app from a
        // top screen; nothing happens while it is locked.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!FCMainData.backPressLocked) {
                    if (FCMainData.parentFragmentClass == "none") {
                        finish()
                    } else {
                        // The parent is loaded by its class name through the same path that the
                        // menu items use, so any screen that can be opened by name can serve as a
                        // parent.
                        FCFragmentFunctions(this@MainActivity).loadFragmentByName(FCMainData.parentFragmentClass)
                    }
                }
            }
        })
        // The launching intent goes through the same handler, so a push that starts the app cold
        // is treated like one that onNewIntent delivers to the running app.
        handleNotification(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // This uses the parameter, because the activity's intent property keeps the original
        // intent unless setIntent is called.
        handleNotification(intent)
    }

    // A push notification's intent carries the extras that FCFirebaseMessagingService put on it.
    private fun handleNotification(intent: Intent) {
        // Only "operation" is checked. getStringExtra returns null for an absent key, so filter,
        // title and details may be stored as null.
        if (intent.hasExtra("operation")) {
            FCFirebaseData.operation = intent.getStringExtra("operation")
            FCFirebaseData.filter = intent.getStringExtra("filter")
            FCFirebaseData.title = intent.getStringExtra("title")
            FCFirebaseData.details = intent.getStringExtra("details")
            // handleFirebaseNotification takes no arguments, so the FCFirebaseData fields are
            // filled before it is called.
            FCNotificationsFunctions(this).handleFirebaseNotification()
        }
    }

    fun fctoast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        // The visibility of the login and logout items is decided when the menu is created, so a
        // change in sign-in state shows only after the menu is rebuilt.
        val loggedIn = FirebaseAuth.getInstance().currentUser != null
        menu.findItem(R.id.menu_login).isVisible = !loggedIn
        menu.findItem(R.id.menu_logout).isVisible = loggedIn
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The clickers' onClick takes a view, and the toolbar is passed in as that view
            // because a menu item has none.
            R.id.menu_simple_calculator -> CalculatorButtonClicker(this).onClick(toolbar)
            R.id.menu_units_converter -> {
                // The title is set before loading, because the loaded screen takes its toolbar
                // title from FCMainData.currentTitle; MainActivityTest checks for "Units
                // Converter".
                FCMainData.currentTitle = "Units Converter"
                FCFragmentFunctions(this).loadFragmentByName("in.co.obtato.feelcom.tools.calculator.FCUnitsConverter")
            }
            R.id.menu_tasks -> FCTasksFunctions(this).showTasks()
            R.id.menu_quick_chat -> ChatButtonClicker(this).onClick(toolbar)
            R.id.menu_feedback -> FCFeedbackFunctions(this).showFeedBack()
            R.id.menu_share_app -> ShareAppButtonClicker(this).onClick(toolbar)
            R.id.menu_buy_pro -> BuyProButtonClicker(this).onClick(toolbar)
            R.id.menu_blog -> FCHtmlFunctions(this).showBlogInApp()
            R.id.menu_login -> LoginButtonClicker(this).onClick(toolbar)
            R.id.menu_logout -> googleSignIn.logout()
            else -> return super.onOptionsItemSelected(item)
        }
        // Returning true marks every listed item as handled, while unknown ids fall through to the
        // superclass.
        return true
    }
}
