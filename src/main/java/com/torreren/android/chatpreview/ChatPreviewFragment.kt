/*
 * Shows a bottom sheet previewing a chat with another user. setupViews binds the close button,
 * avatar, title and preview text. loadArguments then fills them from the fragment arguments and
 * records a screen-load event, and setupListeners wires the clicks. Tapping the preview opens
 * ChatActivity for that user and closes the sheet, while tapping close only closes it.
 */
package com.torreren.android.chatpreview

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torreren.android.R
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.ui.chats.messages.view.ChatActivity
import com.torreren.android.ui.mainactivity.ui.FlagProvider
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.facebook.drawee.view.SimpleDraweeView

class ChatPreviewFragment : BaseFragment(), FlagProvider {

    private var closeView: ImageView? = null
    private var userAvatar: SimpleDraweeView? = null
    private var titleView: TextView? = null
    private var previewView: TextView? = null

    /**
     * Set once from the arguments and left empty when the argument is missing; the setter is
     * private so only this fragment changes it.
     */
    var currentUserId = ""
        private set
    var visitUserId = ""
        private set
    var userName = ""
        private set
    private var userImage = ""

    private fun setupListeners() {
        previewView?.setOnClickListener {
            val intent = Intent(activity, ChatActivity::class.java)
            intent.putExtra("visitUserId", visitUserId)
            intent.putExtra("userName", userName)
            startActivity(intent)
            // The chat activity is started before the sheet is dismissed, and the analytics call
            // runs after both.
            activity?.onBackPressed()
            AnalyticsTracker.trackOtherUser(
                    app!!, currentUserId, UserSession.chatPreviewScreenName(),
                    "Chat_Preview_Message_Click",
                    visitUserId, null, "")
        }
        closeView?.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Reads "currentUserId", "userId", "userName" and "userImage", using "" for any absent key.
     * With no arguments bundle at all it asks the activity to go back, but still runs the
     * tracking, title and avatar steps below with empty values.
     */
    private fun loadArguments() {
        arguments?.let {
            currentUserId = it.getString("currentUserId") ?: ""
            visitUserId = it.getString("userId") ?: ""
            userName = it.getString("userName") ?: ""
            userImage = it.getString("userImage") ?: ""
        } ?: run {
            activity?.onBackPressed()
        }
        AnalyticsTracker.trackScreenEvent(app!!,
                currentUserId, UserSession.chatPreviewScreenName(),
                "Screen_Loaded", "")
        titleView?.text = "${getString(R.string.it_looks_like)} ${
        TorrerenUtils.capitalizeTitle(userName)}"

        // Builds the avatar URL from the stored image value, the number 100 and the app version.
        // It then loads the result into userAvatar, which setupViews must have bound first or the
        // non-null assertion throws.
        val url = TorrerenUtils.buildAvatarUrl(userImage, 100, app!!.version)
        TorrerenUtils.loadUserImage(url, userAvatar!!)
    }

    override fun getLayoutResId(): Int {
        return R.layout.chat_preview_bottumsheet
    }

    override fun setupViews() {
        val rootView = getRootView()!!
        closeView = rootView.findViewById<View>(R.id.ivClose) as ImageView
        userAvatar = rootView.findViewById<View>(R.id.ivUser) as SimpleDraweeView
        titleView = rootView.findViewById<View>(R.id.tvTitle) as TextView
        previewView = rootView.findViewById<View>(R.id.tvPreview) as TextView

        // Must follow the view lookups above, since loadArguments writes into titleView and
        // userAvatar.
        loadArguments()
        setupListeners()
    }

    // Closes this sheet by removing it from the host's fragment manager.
    override fun isFlagSet(): Boolean {
        // commitAllowingStateLoss lets the removal run even after the host's state has been saved,
        // though that change may then not be restored. The method returns true in every case.
        activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
