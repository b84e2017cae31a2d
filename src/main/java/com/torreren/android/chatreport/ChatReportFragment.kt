/*
 * Shows a bottom sheet for reporting another chat user and optionally blocking them. setupViews
 * binds the views, setTexts reads the ids and name from the arguments and builds the texts, and
 * then setupListeners wires the buttons. On submit, the chosen option's text is written under
 * chats/reported/userId/currentUserId in Firebase. A block timestamp is written under
 * chats/blocked when the switch is on. The host, if onAttach found it implements
 * ChatReportListener, is told the outcome.
 */
package com.torreren.android.chatreport

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.torreren.android.R
import com.torreren.android.ViewIds
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.ui.mainactivity.ui.FlagProvider
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.google.firebase.database.FirebaseDatabase

class ChatReportFragment : BaseFragment(), FlagProvider {

    private var closeView: ImageView? = null
    private var titleView: TextView? = null
    private var blockSwitch: SwitchCompat? = null
    private var reportButton: Button? = null
    private var listener2: ChatReportListener? = null
    /**
     * Read-only view of the listener captured in onAttach; it is null when the host does not
     * implement ChatReportListener.
     */
    val listener get() = listener2

    var currentUserId = ""
        private set
    var userId = ""
        private set
    private var userName = ""

    private fun setupListeners() {
        reportButton?.setOnClickListener {
            val radioGroup = view?.findViewById<RadioGroup>(ViewIds.rgOptions)
            val radioButtonId = radioGroup?.checkedRadioButtonId!!
            // Returns without writing anything if the activity has no view with the checked id.
            val radioButton = activity?.findViewById<RadioButton>(radioButtonId) ?: return@setOnClickListener
            val selectionName = radioButton?.text.toString()

            // The block entry is keyed by current user then other user. The report below is keyed
            // by other user then reporter, so each reporter keeps one entry per reported user, and
            // a repeat report overwrites its reason and time.
            if (blockSwitch!!.isChecked)
                FirebaseDatabase.getInstance().reference
                        .child("chats")
                        .child("blocked").child(currentUserId).child(userId).child("blocked_at")
                .setValue(System.currentTimeMillis())
            FirebaseDatabase.getInstance().reference
                    .child("chats")
                    .child("reported").child(userId).child(currentUserId).apply {
                val reference = this
                reference.child("reason").setValue(selectionName)
                reference.child("lastReported").setValue(System.currentTimeMillis())
            }
            // Passes the same switch state used for the block write, together with the reported
            // user's id.
            listener?.onReportSubmitted(blockSwitch!!.isChecked, userId)
            activity?.onBackPressed()
            AnalyticsTracker.trackOtherUser(
                    app!!, currentUserId, UserSession.chatReportScreenName(),
                    "Chat_Report_Submit_Click", userId, blockSwitch!!.isChecked, "")
        }
        closeView?.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Missing keys become "". With no arguments bundle the activity is asked to go back, but
     * tracking and the texts below still run with empty values.
     */
    private fun setTexts() {
        arguments?.let {
            currentUserId = it.getString("currentUserId") ?: ""
            userId = it.getString("userId") ?: ""
            userName = it.getString("userName") ?: ""
        } ?: run {
            activity?.onBackPressed()
        }
        AnalyticsTracker.trackScreenEvent(app!!,
                currentUserId, UserSession.chatReportScreenName(),
                "Screen_Loaded", "")
        titleView?.text = "${getString(R.string.also_block)} ${
            TorrerenUtils.capitalizeTitle(userName)} ?"
        // Html.fromHtml turns the b tags into bold styling, so the capitalized name appears in
        // bold between the two string resources.
        blockSwitch?.text = Html.fromHtml("${getString(R.string.if_you_block)} " +
                "<b>${ TorrerenUtils.capitalizeTitle(userName)}</b> " +
                getString(R.string.you_can_still))
    }

    override fun getLayoutResId(): Int {
        return R.layout.chat_report_bottumsheet
    }

    override fun setupViews() {
        val rootView = getRootView()!!
        closeView = rootView.findViewById<View>(R.id.ivClose) as ImageView
        titleView = rootView.findViewById<View>(R.id.tvTitle) as TextView
        blockSwitch = rootView.findViewById<View>(R.id.sbBlock) as SwitchCompat
        reportButton = rootView.findViewById<View>(R.id.btnReport) as Button

        setTexts()
        setupListeners()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host receives the report result if it implements the listener
            listener2 = context as ChatReportListener
        } catch (e: ClassCastException) {
            // The host doesn't implement the listener; leave it as it is
        }
    }

    // Closes this sheet by removing it from the host's fragment manager.
    override fun isFlagSet(): Boolean {
        // commitAllowingStateLoss allows the removal after the host's state is saved, at the risk
        // of that change not being restored; it always returns true.
        activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
