/*
 * This screen shows a feedback form, fills in name and email from the signed-in Firebase user, and
 * posts the form to the feedback endpoint with Volley. onCreateView inflates the layout, records
 * this screen as current in FCMainData and wires the send button to SendButtonClicker. That
 * listener checks all three fields, and only when every check passes does sendFeedback test
 * connectivity. After that, sendEmail queues a form POST. A reply containing the success text
 * returns to the stored parent fragment, and onDestroy stops the fragment's request queue.
 */
package `in`.co.obtato.feelcom.tools.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.firebase.auth.FirebaseAuth
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.html.FCHtmlFunctions
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.fragment.FCFragmentFunctions
import `in`.co.obtato.feelcom.support.validation.FCValidationFunctions
import java.util.Hashtable

class FCFeedBackFragment : Fragment() {

    private lateinit var fragmentView: View
    /**
     * Set in onCreateView by casting the host. The cast throws ClassCastException if the host is
     * any activity other than MainActivity.
     */
    internal lateinit var activity: MainActivity

    internal lateinit var userNameView: EditText
    internal lateinit var userEmailView: EditText
    internal lateinit var userCommentsView: EditText
    private lateinit var subjectView: TextView

    /**
     * These hold the results of the last send-button check, and sendFeedback is called only when
     * all three are true.
     */
    internal var validEmail = false
    internal var validName = false
    internal var validFeedback = false

    /**
     * These hold the values captured on send. getParams reads them when Volley builds the request
     * body.
     */
    private var userName: String = ""
    private var userEmail: String = ""
    private var userComments: String = ""
    private lateinit var sendButton: Button
    /**
     * Created on the first send and reused for later sends from the same fragment instance.
     */
    private var queue: RequestQueue? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.feedback, container, false)
        activity = getActivity() as MainActivity
        // Update FCMainData fragment fields; a view made again keeps the parent it had.
        if (FCMainData.currentFragmentClass != this::class.java.canonicalName)
            // Example: arriving from screen A sets parent to A and current to this class. If the
            // view is recreated, current already equals this class, so parent stays A instead of
            // pointing back at this screen.
            FCMainData.parentFragmentClass = FCMainData.currentFragmentClass
        FCMainData.currentFragmentClass = this::class.java.canonicalName!!

        // main activity functions
        activity.adView.visibility = View.GONE

        userNameView = fragmentView.findViewById(R.id.name_entry_view)
        userEmailView = fragmentView.findViewById(R.id.email_entry_view)
        userCommentsView = fragmentView.findViewById(R.id.feedback_entry_view)
        sendButton = fragmentView.findViewById(R.id.feedback_Send)
        subjectView = fragmentView.findViewById(R.id.subject_view)

        // An inner class instance, so the listener reads and writes this fragment's views and
        // flags directly.
        sendButton.setOnClickListener(SendButtonClicker())

        val currentUser = FirebaseAuth.getInstance().currentUser
        if (currentUser != null) {
            if (currentUser.displayName != null)
                userNameView.setText(currentUser.displayName)
            if (currentUser.email != null)
                userEmailView.setText(currentUser.email)
        }

        // The same FCMainData.currentTitle is sent as feelcom_subject.
        subjectView.text = "Subject : ${FCMainData.currentTitle}"

        return fragmentView
    }

    // Send Button Clicker
    inner class SendButtonClicker : View.OnClickListener {
        override fun onClick(v: View) {

            // Send button code
            // Validate Email
            userEmail = userEmailView.text.toString()
            // Gets one line per failed check, so a single alert lists every problem.
            var errorMessageString = ""

            if (FCValidationFunctions.isValidEmail(userEmail)) {
                validEmail = true
            } else {
                validEmail = false
                errorMessageString += "Invalid Email ID\n"
            }

            // User Name
            userName = userNameView.text.toString()
            // The text is not trimmed, so "Al" or two spaces passes, while "A" or an empty field
            // adds "Invalid Name".
            if (userName.length >= 2) {
                validName = true
            } else {
                validName = false
                errorMessageString += "Invalid Name\n"
            }

            // User Comments
            userComments = userCommentsView.text.toString()
            if (userComments.length >= 2) {
                validFeedback = true
            } else {
                validFeedback = false
                errorMessageString += "Invalid Feedback\n"
            }

            // All three checks run before this point, so the user sees every error at once.
            if (validEmail && validName && validFeedback) {
                sendFeedback()
            } else {
                activity.dialogBoxFunctions.alert(errorMessageString)
            }
        }
    }

    /**
     * Reads the fields again, so the request carries the text as it is at send time.
     */
    fun sendFeedback() {
        val htmlFunctions = FCHtmlFunctions(activity)

        // First check if internet is available
        if (htmlFunctions.isInternetAvailable(activity)) {
            userName = userNameView.text.toString()
            userEmail = userEmailView.text.toString()
            userComments = userCommentsView.text.toString()
            sendEmail()
        } else {
            activity.dialogBoxFunctions.alert("Internet connection not available")
        }
    }

    private fun sendEmail() {
        // The success listener and the error listener both hide this dialog before showing their
        // alert.
        activity.dialogBoxFunctions.showProgressDialog("Please wait..Sending your feedback.")

        // Send Email
        val stringRequest = object : StringRequest(
            Request.Method.POST, FCFeedbackData.emailAPI,
            Response.Listener<String> { response ->
                activity.dialogBoxFunctions.hideProgressDialog()
                // Success is judged only by the reply body containing "Thank you". Any other body
                // counts as failure.
                if (response.contains("Thank you")) {
                    activity.dialogBoxFunctions.alert("Thank you for your feedback")
                    // Goes back to the screen recorded as parent in onCreateView.
                    FCFragmentFunctions(activity).loadFragmentByName(
                        FCMainData.parentFragmentClass)
                } else {
                    activity.dialogBoxFunctions.alert("Could not send your feedback now.")
                }
            },
            Response.ErrorListener { _ ->
                activity.dialogBoxFunctions.hideProgressDialog()
                // Volley failures, such as timeouts or error statuses, end up here.
                activity.dialogBoxFunctions.alert("Could not send your feedback now.")
            }
        ) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val params = Hashtable<String, String>()
                // The app name is a fixed literal here rather than FCFeedbackData.commentSubject.
                params["feelcom_app_name"] = "Pulley Calculator"
                params["feelcom_full_name"] = userName
                params["feelcom_email_address"] = userEmail
                params["feelcom_subject"] = FCMainData.currentTitle
                params["feelcom_message"] = userComments
                return params
            }
        }

        // Volley Call Queue, one for each feedback screen and stopped with it
        if (queue == null) queue = Volley.newRequestQueue(activity)
        // The reply arrives later through the listeners above.
        queue!!.add(stringRequest)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The queue is null when nothing was sent, so the safe call skips the stop.
        queue?.stop()
    }
}
