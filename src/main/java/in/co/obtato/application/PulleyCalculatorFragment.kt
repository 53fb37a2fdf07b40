/*
 * Computes open belt-drive figures from two pulley diameters, their center-to-center distance and
 * an optional RPM, and shows them as an HTML report in another fragment. onCreateView inflates the
 * layout, writes this screen into the shared FCMainData state, starts looping pulley and belt
 * animations, and sends both the Calculate button and the RPM field's Done action to
 * calculatePullyDetails. That method checks the inputs, sorts the diameters into small and large,
 * works out belt length, gap, ratio and, when an RPM is given, the other pulley's RPM and belt
 * speed, then builds Spanish or English HTML. Data passes to the next screen only through
 * FCHtmlData and FCMainData fields, so they are written before loadFragmentByName is called. The
 * round profile image follows the Firebase sign-in state and opens the login fragment when no user
 * is signed in.
 */
package `in`.co.obtato.application

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.firebase.auth.FirebaseAuth
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import `in`.co.obtato.feelcom.html.FCHtmlData
import `in`.co.obtato.feelcom.html.FCHtmlFunctions
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.fragment.FCFragmentFunctions

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Every calculated value is held in a field and kept between runs; each tap on Calculate
 * overwrites only the fields its branch reaches.
 */
class PulleyCalculatorFragment : Fragment() {
    /**
     * Set in onCreateView by casting the host; a host that is not a MainActivity makes the cast
     * throw a ClassCastException.
     */
    internal lateinit var activity: MainActivity

    private lateinit var fragmentView: View
    private lateinit var calculateButton: Button
    private lateinit var notesButton: Button
    private lateinit var largeRpmView: RadioButton
    private lateinit var smallRpmView: RadioButton
    private lateinit var pullyDiaOneView: EditText
    private lateinit var pullyDiaTwoView: EditText
    private lateinit var pullyDistanceView: EditText
    private lateinit var rpmView: EditText
    /**
     * Both flags are copied from the radio buttons on each calculation. If neither is checked, no
     * RPM or belt-speed value is computed or shown. If both are checked, the large-pulley block
     * runs second and its values win.
     */
    private var smallrpmselected: Boolean = false
    private var largerpmselected: Boolean = false

    private var pullyDiaOne = 0F
    private var pullyDiaTwo = 0F
    private var pullyDistance = 0F
    /**
     * Sorted copies of the two entered diameters. Every formula below uses these, so the fields
     * may be entered in either order.
     */
    private var pullyDiaSmall = 0F
    private var pullyDiaLarge = 0F
    private var rpmsmall = 0F
    private var rpmlarge = 0F
    private var beltLength = 0F
    private var pullyGap = 0F
    private var pullyRatio = 0F
    private var beltSpeedFeetPerMinute = 0F
    private var beltSpeedMeterPerMinute = 0F
    private var beltVelocity = 0F

    /**
     * Starts true but is always recomputed before it is read.
     */
    private var rpmentered = true
    /**
     * Each calculation starts it again with a plain assignment, so no earlier report carries over.
     */
    private var displayHTML = ""

    private lateinit var smallPully: ImageView
    private lateinit var bigPully: ImageView
    private lateinit var beltView: ImageView
    /**
     * Nullable because they are loaded at runtime, which is why the interpolator lines use safe
     * calls.
     */
    private var rotateBigAnimation: Animation? = null
    private var rotateSmallAnimation: Animation? = null
    private var beltAnimation: Animation? = null

    private lateinit var profileImage: CircleImageView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.feelcom_pulley_calculator_fragment, container, false)
        activity = getActivity() as MainActivity

        activity.toolbar.title = ""


        // canonicalName is non-null for this named top-level class, so the !! does not throw here.
        FCMainData.currentFragmentClass = javaClass.canonicalName!!
        // "none" marks this as a top-level screen; the Notes and Calculate paths replace it with
        // this class just before they navigate.
        FCMainData.parentFragmentClass = "none"
        FCMainData.backPressLocked = false
        activity.dialogBoxFunctions.hideProgressDialog()

        rotateBigAnimation = AnimationUtils.loadAnimation(activity, R.anim.clockwise_big)
        rotateSmallAnimation = AnimationUtils.loadAnimation(activity, R.anim.clockwise_small)
        beltAnimation = AnimationUtils.loadAnimation(activity, R.anim.move)

        // A linear interpolator keeps each turn at a constant speed instead of easing. The belt
        // animation keeps whatever interpolator its resource gives it.
        rotateBigAnimation?.interpolator = LinearInterpolator()
        rotateSmallAnimation?.interpolator = LinearInterpolator()

        smallPully = fragmentView.findViewById(R.id.small_pully)
        bigPully = fragmentView.findViewById(R.id.big_pully)
        beltView = fragmentView.findViewById(R.id.belt)

        profileImage = fragmentView.findViewById(R.id.front_profile_image)
        // Must come after profileImage is assigned, because updateFrontUI writes into it and an
        // unassigned lateinit field throws.
        updateFrontUI()
        profileImage.setOnClickListener(FrontProfileButtonClicker())

        smallPully.startAnimation(rotateSmallAnimation)
        bigPully.startAnimation(rotateBigAnimation)
        beltView.startAnimation(beltAnimation)


        pullyDiaOneView = fragmentView.findViewById(R.id.pullydiaone)
        pullyDiaTwoView = fragmentView.findViewById(R.id.pullydiatwo)
        pullyDistanceView = fragmentView.findViewById(R.id.pullydistance)
        smallRpmView = fragmentView.findViewById(R.id.rpmsmall)
        largeRpmView = fragmentView.findViewById(R.id.rpmlarge)
        rpmView = fragmentView.findViewById(R.id.rpm)


        notesButton = fragmentView.findViewById(R.id.notesButton)
        // Records this screen as the parent and picks the notes file for the current language
        // before the local web page fragment is loaded.
        notesButton.setOnClickListener{
            FCMainData.parentFragmentClass = "in.co.obtato.application.PulleyCalculatorFragment"
            setNotesPage()
            FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.feelcom.html.FCWebViewLocal")
        }

        calculateButton = fragmentView.findViewById(R.id.calculateButton)
        calculateButton.setOnClickListener{
            calculatePullyDetails()
        }


        // Returning false leaves the event unconsumed, so the keyboard's own Done handling still
        // runs after the calculation.
        rpmView.setOnEditorActionListener{ _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                calculatePullyDetails()
            }
            false
        }



        return fragmentView
    }

    /**
     * The inputs are checked in order: large diameter, small diameter, distance. Only the first
     * missing one is reported, as a toast, and the method returns before any field is changed. A
     * passing run always ends by opening the report fragment.
     */
    private fun calculatePullyDetails() {
        // The pattern matches any text without a digit, so an empty field, spaces, a lone decimal
        // point or a lone minus sign count as missing and never reach toFloat().
        val pullyDiaOneEmpty = "[^0-9]*".toRegex()
        if (pullyDiaOneView.text.toString().matches(pullyDiaOneEmpty)) {
            Toast.makeText(activity, activity.resources.getString(R.string.missinglargepullydia), Toast.LENGTH_LONG).show()
            return
        }
        val pullyDiaTwoEmpty = "[^0-9]*".toRegex()
        if (pullyDiaTwoView.text.toString().matches(pullyDiaTwoEmpty)) {
            Toast.makeText(activity, activity.resources.getString(R.string.missingsmallpullydia), Toast.LENGTH_LONG).show()
            return
        }
        val pullyDistanceEmpty = "[^0-9]*".toRegex()
        if (pullyDistanceView.text.toString().matches(pullyDistanceEmpty)) {
            Toast.makeText(activity, activity.resources.getString(R.string.missingdistancebetweenpullies), Toast.LENGTH_LONG).show()
            return
        }

        val rpmEmpty = "[^0-9]*".toRegex()
        // An empty RPM field, or one without a digit, is allowed. Only the geometry is then shown,
        // and the RPM and speed fields keep whatever values an earlier run left in them.
        rpmentered = !rpmView.text.toString().matches(rpmEmpty)

        // Parsing happens only after all three checks, so a missing field never leaves half the
        // values updated.
        this.pullyDiaOne = pullyDiaOneView.text.toString().toFloat()
        this.pullyDiaTwo = pullyDiaTwoView.text.toString().toFloat()
        this.pullyDistance = pullyDistanceView.text.toString().toFloat()
        this.smallrpmselected = smallRpmView.isChecked
        this.largerpmselected = largeRpmView.isChecked

        // Equal diameters take the first branch. Entering 10 and 4 gives small 4 and large 10.
        if (pullyDiaOne <= pullyDiaTwo) {
            pullyDiaSmall = pullyDiaOne
            pullyDiaLarge = pullyDiaTwo
        } else {
            pullyDiaSmall = pullyDiaTwo
            pullyDiaLarge = pullyDiaOne
        }


        // Open-belt length: twice the distance, plus 1.57 (about π/2) times the sum of the
        // diameters, plus the squared difference over four times the distance. With large 10,
        // small 4 and distance 20: 40 + 21.98 + 36/80 = 62.43.
        this.beltLength =  (2 * pullyDistance) + (1.57F * (pullyDiaLarge + pullyDiaSmall))  + (((pullyDiaLarge - pullyDiaSmall)*(pullyDiaLarge - pullyDiaSmall)) / (4 * pullyDistance))
        // Because of the sorting, the ratio is at least 1 for positive diameters. With the
        // example, 10 / 4 = 2.5. A zero small diameter gives Infinity.
        this.pullyRatio = pullyDiaLarge / pullyDiaSmall
        // Distance minus the two radii, which is the clear space between the rims. Example: 20 −
        // (10 + 4) / 2 = 13. It turns negative when the rims would overlap.
        this.pullyGap = pullyDistance - ((this.pullyDiaLarge + this.pullyDiaSmall) / 2)

        if (rpmentered) {
            // The entered RPM belongs to the small pulley, so the large one turns slower by the
            // ratio. With 1000 RPM: large = 1000 / 2.5 = 400. Belt velocity is circumference times
            // RPM, 4 × 3.14 × 1000 = 12560 diameter units per minute. Dividing by 12 gives 1046.67
            // ft/min for inches, and dividing by 1000 gives 12.56 m/min for millimetres.
            if (smallrpmselected) {
                this.rpmsmall = rpmView.text.toString().toFloat()
                this.rpmlarge = rpmsmall / pullyRatio
                this.beltVelocity = pullyDiaSmall * 3.14F * rpmsmall
                this.beltSpeedFeetPerMinute = (beltVelocity) / 12
                this.beltSpeedMeterPerMinute = (beltVelocity) / 1000
            }
            // The entered RPM belongs to the large pulley, so the small one turns faster by the
            // ratio. 400 × 2.5 = 1000, and 10 × 3.14 × 400 also gives 12560, so the belt speed
            // matches the small-pulley case.
            if (largerpmselected) {
                this.rpmlarge = rpmView.text.toString().toFloat()
                this.rpmsmall = rpmlarge * pullyRatio
                this.beltVelocity = pullyDiaLarge * 3.14F * rpmlarge
                this.beltSpeedFeetPerMinute = (beltVelocity) / 12
                this.beltSpeedMeterPerMinute = (beltVelocity) / 1000
            }
        }

        // Any language code other than "es" gets the English report. Both branches build the same
        // rows in the same order.
        if (FCMainData.langCode == "es") {
            displayHTML = "<h3>Valores de entrada</h3>"
            displayHTML = displayHTML + "<table width='100%'>"
            displayHTML = "$displayHTML<tr><td>Diámetro de la polea grande</td><td>" + round(pullyDiaLarge.toDouble(),2) + "</td></tr>"
            displayHTML = "$displayHTML<tr><td>Diámetro de la polea Pequeña</td><td>" + round(pullyDiaSmall.toDouble(),2) + "</td></tr>"
            // The distance is put in unrounded, so 20 appears as the Float text 20.0, while every
            // other figure goes through round.
            displayHTML = "$displayHTML<tr><td>Centro a centro de distancia entre las poleas</td><td>$pullyDistance</td></tr>"
            // An input RPM row appears only when its radio button is checked and a digit was
            // typed, which keeps stale RPM fields out of the report.
            if ((smallrpmselected) && rpmentered) {
                displayHTML = "$displayHTML<tr><td>RPM de polea pequeña</td><td>" + round(rpmsmall.toDouble(),2) + "</td></tr>"
            }
            if (largerpmselected && rpmentered) {
                displayHTML = "$displayHTML<tr><td>RPM de polea grande</td><td>" + round(rpmlarge.toDouble(),2) + "</td></tr>"
            }
            displayHTML = "$displayHTML</table><h3>Resultados calculados</h3>"
            displayHTML = displayHTML + "<table width='100%'>"
            displayHTML = "$displayHTML<tr><td>Longitud de la correa requerida</td><td>" + round(beltLength.toDouble(),2) + "</td></tr>"
            displayHTML = "$displayHTML<tr><td>Hueco de la polea</td><td>" + round(pullyGap.toDouble(),2) + "</td></tr>"
            // The ratio is shown against 1 for the small pulley, as in "1 : 2.5".
            displayHTML = "$displayHTML<tr><td>Relación polea</td><td>1 : " + round(pullyRatio.toDouble(),2) + "</td></tr>"
            if ((smallrpmselected) && rpmentered) {
                displayHTML = "$displayHTML<tr><td>RPM de polea grande</td><td>" + round(rpmlarge.toDouble(),2) + "</td></tr>"
                displayHTML = "$displayHTML<tr><td>Velocidad de la banda por minuto.</td><td>" + round(beltVelocity.toDouble(),2) + "</td></tr>"
                displayHTML = "$displayHTML<tr><td>Velocidad de la banda (ft / min) si Dia en pulgadas.</td><td>" + round(beltSpeedFeetPerMinute.toDouble(),2) + "</td></tr>"
                displayHTML = "$displayHTML<tr><td>Velocidad de la banda (metros / min) si Dia en mm.</td><td>" + round(beltSpeedMeterPerMinute.toDouble(),2) + "</td></tr>"
            }
            if (largerpmselected && rpmentered) {
                displayHTML = "$displayHTML<tr><td>RPM de polea pequeña</td><td>" + round(rpmsmall.toDouble(),2) + "</td></tr>"
                displayHTML = "$displayHTML<tr><td>Velocidad de la banda por minuto.</td><td>" + round(beltVelocity.toDouble(),2) + "</td></tr>"
                displayHTML = "$displayHTML<tr><td>Velocidad de la banda (ft / min) si Dia en pulgadas.</td><td>" + round(beltSpeedFeetPerMinute.toDouble(),2) + "</td></tr>"
                displayHTML = "$displayHTML<tr><td>Velocidad de la banda (metros / min) si Dia en mm.</td><td>" + round(beltSpeedMeterPerMinute.toDouble(),2) + "</td></tr>"
            }

        } else {
            displayHTML = "<h3>Input Values</h3>"
            displayHTML = displayHTML + "<table width='100%'>"
            displayHTML = "$displayHTML<tr><td>Large Pulley Diameter</td><td>" + round(pullyDiaLarge.toDouble(),2) + "</td></tr>"
            displayHTML = "$displayHTML<tr><td>Small Pulley Diameter</td><td>" + round(pullyDiaSmall.toDouble(),2) + "</td></tr>"
            displayHTML = "$displayHTML<tr><td>Center to Center Distance between Pulleys</td><td>$pullyDistance</td></tr>"
            if ((smallrpmselected) && rpmentered) {
                displayHTML = "$displayHTML<tr><td>Small Pulley RPM</td><td>" + round(rpmsmall.toDouble(),2) + "</td></tr>"
            }
            if (largerpmselected && rpmentered) {
                displayHTML = "$displayHTML<tr><td>Large Pulley RPM</td><td>" + round(rpmlarge.toDouble(),2) + "</td></tr>"
            }
            displayHTML = "$displayHTML</table><h3>Calculated Results</h3>"
            displayHTML = displayHTML + "<table width='100%'>"
            displayHTML = "$displayHTML<tr><td>Required Belt Length</td><td>" + round(beltLength.toDouble(),2) + "</td></tr>"
            displayHTML = "$displayHTML<tr><td>Pulley Gap</td><td>" + round(pullyGap.toDouble(),2) + "</td></tr>"
            displayHTML = "$displayHTML<tr><td>Pulley Ratio</td><td>1 : " + round(pullyRatio.toDouble(),2) + "</td></tr>"
            if ((smallrpmselected) && rpmentered) {
                displayHTML = "$displayHTML<tr><td>Large Pulley RPM</td><td>" + round(rpmlarge.toDouble(),2) + "</td></tr>"
                displayHTML = "$displayHTML<tr><td>Belt Speed per Minute.</td><td>" + round(beltVelocity.toDouble(),2) + "</td></tr>"
                displayHTML = "$displayHTML<tr><td>Belt Speed (ft/min) if Dia in Inches.</td><td>" + round(beltSpeedFeetPerMinute.toDouble(),2) + "</td></tr>"
                displayHTML = "$displayHTML<tr><td>Belt Speed (meters/min) if Dia in mm.</td><td>" + round(beltSpeedMeterPerMinute.toDouble(),2) + "</td></tr>"
            }
            if (largerpmselected && rpmentered) {
                displayHTML = "$displayHTML<tr><td>Small Pulley RPM</td><td>" + round(rpmsmall.toDouble(),2) + "</td></tr>"
                displayHTML = "$displayHTML<tr><td>Belt Speed per Minute.</td><td>" + round(beltVelocity.toDouble(),2) + "</td></tr>"
                displayHTML = "$displayHTML<tr><td>Belt Speed (ft/min) if Dia in Inches.</td><td>" + round(beltSpeedFeetPerMinute.toDouble(),2) + "</td></tr>"
                displayHTML = "$displayHTML<tr><td>Belt Speed (meters/min) if Dia in mm.</td><td>" + round(beltSpeedMeterPerMinute.toDouble(),2) + "</td></tr>"
            }
        }
        // Both report fields are filled before navigation. The email text is made from the same
        // HTML, so the two always describe the same run.
        FCHtmlData.HTMLString = displayHTML
        FCHtmlData.emailString = FCHtmlFunctions(activity).htmlTableToEmailText(displayHTML)
        FCMainData.parentFragmentClass = "in.co.obtato.application.PulleyCalculatorFragment"
        // The result page's Notes button shows the same notes page as this screen's.
        setNotesPage()
        FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.feelcom.html.FCWebViewStringPrintEmail")
    }

    /**
     * Only "es" selects the Spanish notes file; every other language code gets the English one.
     */
    private fun setNotesPage() {
        if (FCMainData.langCode == "es")
        {
            FCHtmlData.localWebPage =  "notes_es.html"
        } else {
            FCHtmlData.localWebPage = "notes_en.html"
        }
    }

    /**
     * A signed-in user with a photo URL gets it loaded by Picasso, with the default image if
     * loading fails. A signed-in user without a photo keeps whatever image the view already shows.
     * With no user, the default image is set.
     */
    internal fun updateFrontUI() {
        val user = FirebaseAuth.getInstance().currentUser
        if (user != null ) {
            if (user.photoUrl != null) {
                Picasso.get().load(user.photoUrl).error(R.drawable.default_profile).into(profileImage)
            }
        } else {
            profileImage.setImageResource(R.drawable.default_profile)
        }
    }

    /**
     * Each click records this fragment as afterLoginFragment. The login fragment is opened only
     * when no Firebase user is signed in; for a signed-in user the click changes nothing else.
     */
    private inner class FrontProfileButtonClicker : View.OnClickListener {
        override fun onClick(v: View) {
            FCMainData.afterLoginFragment = "in.co.obtato.application.PulleyCalculatorFragment"
            if (FirebaseAuth.getInstance().currentUser == null) {
                FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.feelcom.tools.googlelogin.FCGoogleLoginFragment")
            }
        }
    }

    companion object {
        /**
         * Rounds half up to the given number of decimal places, so 1046.6666 becomes 1046.67.
         * BigDecimal(value) uses the exact binary value of the double, so a tie written in decimal
         * may already lie slightly above or below .5. A negative places makes require throw
         * IllegalArgumentException.
         */
        fun round(value: Double, places: Int): Double {
            require(places >= 0)
            // A zero distance or diameter gives Infinity or NaN, which BigDecimal cannot hold; it is
            // shown as it is.
            if (!value.isFinite()) return value
            return BigDecimal(value).setScale(places, RoundingMode.HALF_UP).toDouble()
        }
    }
}
