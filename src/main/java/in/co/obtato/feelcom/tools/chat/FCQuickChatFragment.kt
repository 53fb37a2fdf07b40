/*
 * Shows a live chat room. A FirebaseListAdapter fills the list with the last 50 messages under the
 * chat path, and a text field with an animated send button pushes new FCChatMessage records to
 * that same path. onCreateView sets FCMainData's fragment names, hides the ad, makes the window
 * resize for the keyboard, wires the watcher and button, and attaches the adapter. It then opens a
 * progress dialog that the adapter's data callback closes, and the adapter is released in
 * onDestroyView.
 */
package `in`.co.obtato.feelcom.tools.chat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.firebase.ui.database.FirebaseListAdapter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity
import java.util.Objects

class FCQuickChatFragment : Fragment() {

    private lateinit var activity: MainActivity
    private lateinit var fragmentView: View
    private var userName: String? = null
    /**
     * Text length after the last change. A value of 0 means the field was empty, so the next
     * non-empty change grows the button.
     */
    private var previousTextSize = 0

    private lateinit var listOfMessages: ListView
    private lateinit var messageEditField: EditText
    lateinit var sendMessageButton: ImageButton
    private lateinit var messageListAdapter: FirebaseListAdapter<FCChatMessage>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.chat_room_layout, container, false)
        // requireNonNull throws if the fragment is detached, and the cast fails unless the host is
        // a MainActivity.
        activity = Objects.requireNonNull(super.getActivity()) as MainActivity
        //update all global values
        FCMainData.parentFragmentClass = "in.co.obtato.application.PulleyCalculatorFragment"
        FCMainData.currentFragmentClass = this.javaClass.canonicalName!!

        activity.adView.visibility = View.GONE //hide the ad

        val mainWindow = activity.window //get main window and set soft input mode to resize
        // Resizing keeps the input field and send button above the soft keyboard.
        mainWindow?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        listOfMessages = fragmentView.findViewById(R.id.list_of_messages)
        messageEditField = fragmentView.findViewById(R.id.message_edit_field)
        sendMessageButton = fragmentView.findViewById(R.id.send_message_button)
        //animating send message button
        messageEditField.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The button grows in only on the change from empty to typed or pasted text, not on
                // every keystroke.
                if (s.isNotEmpty() && previousTextSize == 0) {
                    sendMessageButton.visibility = View.VISIBLE
                    // Starts transparent at one fifth size, so the animation grows the button into
                    // view.
                    sendMessageButton.alpha = 0f
                    sendMessageButton.scaleX = 0.2f
                    sendMessageButton.scaleY = 0.2f

                    // setListener(null) clears a shrink listener that may still be attached to the
                    // view's animator, so its end callback cannot hide the button after it grows
                    // back.
                    sendMessageButton.animate()
                            .setDuration(300)
                            .scaleX(1f)
                            .scaleY(1f)
                            .alpha(1f)
                            .setListener(null)
                } else if (s.length == 0) {
                    sendMessageButton.animate()
                            .setDuration(300)
                            .scaleX(0.2f)
                            .scaleY(0.2f)
                            .alpha(0f)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    sendMessageButton.visibility = View.GONE
                                }
                            })

                }
                // Saved after either branch. For example, typing "a" into an empty field sees 0
                // and grows the button, then typing "b" sees 1 and does nothing.
                previousTextSize = s.length
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        //send message button click
        sendMessageButton.setOnClickListener {
            // This check still matters because the button stays tappable while it shrinks out.
            if (messageEditField.text.toString().isNotEmpty()) {
                //Read the input field and push a new instance of ChatMessage to the Firebase database
                userName = "Anonymous"
                try {
                    if (FirebaseAuth.getInstance().currentUser!!.displayName != null) {
                        userName = FirebaseAuth.getInstance().currentUser!!.displayName
                    }
                } catch (ignored: Exception) {

                }

                // push() adds a child under the chat path with a generated key, and setValue
                // writes the message there. Clearing the field afterwards fires the watcher with
                // empty text, which shrinks the button.
                FirebaseDatabase.getInstance()
                        .getReference(FCChatData.chatFirebaseReference)
                        .push()
                        .setValue(FCChatMessage(messageEditField.text.toString(),
                                userName!!)
                        )
                // Clear the input
                messageEditField.setText("")
            }
        }
        //get instance of firebase real time database
        val database = FirebaseDatabase.getInstance()
        //get reference of chat messages
        val reference = database.getReference(FCChatData.chatFirebaseReference)

        // Only the 50 newest children in key order stay live, so older ones drop out as new ones
        // arrive.
        val query = reference.limitToLast(50)
        //set list adapter to print in list view
        messageListAdapter = object : FirebaseListAdapter<FCChatMessage>(activity, FCChatMessage::class.java,
                R.layout.chat_message_row, query) {
            override fun populateView(v: View, model: FCChatMessage, position: Int) {
                val messageText = v.findViewById<TextView>(R.id.message_text)
                val messageUser = v.findViewById<TextView>(R.id.message_user)
                val messageTime = v.findViewById<TextView>(R.id.message_time)
                // Set their text
                messageUser.setTextColor(Color.parseColor(getColorHex(model.messageUser)))
                messageText.text = model.messageText
                messageUser.text = model.messageUser
                // "hh:mm aa" gives 12-hour time with an AM/PM marker, such as 02:05 PM.
                messageTime.text = DateFormat.format("hh:mm aa", model.messageTime)
            }

            // Runs after every data update, so the first load closes the dialog and later updates
            // call hide again.
            override fun onDataChanged() {
                activity.dialogBoxFunctions.hideProgressDialog()
            }
        }
        listOfMessages.adapter = messageListAdapter
        //show loading bar
        activity.dialogBoxFunctions.showProgressDialog("Please Wait.. Loading Chat.")
        return fragmentView
    }

    // The adapter stops listening to the database along with the view it fills.
    override fun onDestroyView() {
        super.onDestroyView()
        messageListAdapter.cleanup()
    }

    /**
     * Sums the UTF-16 codes of the name, so a given name always gets the same color. A null name
     * throws on !!.
     */
    fun getColorHex(text: String?): String {
        val colorCode = arrayOf("#FFEAB4", "#D6FFB4", "#B4FFC4", "#B4FFFC", "#B4DBFF", "#C1B4FF", "#FFB4B7", "#F5B4FF", "#B4D3FF")
        var count = 0
        for (c in text!!.toCharArray()) {
            count += c.toInt()
        }
        // For example, "Bob" sums to 66+111+98=275, and 275 % 9 = 5, giving index 4. A remainder
        // of 0 becomes 9, so a sum of 18 picks index 8, and the index stays within 0..8.
        var pos = count % colorCode.size
        if (pos == 0) {
            pos = colorCode.size
        }
        return colorCode[pos - 1]
    }
}
