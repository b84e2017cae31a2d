/*
 * Builds a referral short link for the current user with the Branch SDK and passes it to the
 * channel the user taps: the system chooser, SMS, WhatsApp or Gmail. Each channel's listener calls
 * inviteVia with a channel key. inviteVia fills a BranchUniversalObject and LinkProperties from
 * presenter data, and the link callback stores the link in inviteLink, then starts the intent that
 * matches the same key. The presenter is injected in onCreate before the listeners are attached.
 * The contacts entry goes through a READ_CONTACTS request with code 123, whose result either opens
 * ContactsActivity or offers the app's settings page.
 */
package com.torreren.android.ui.setting.invite.view

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.torreren.android.R
import com.torreren.android.ViewIds
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.base.MvpView
import com.torreren.android.ui.setting.contacts.view.ContactsActivity
import com.torreren.android.ui.setting.invite.di.InviteComponent
import com.torreren.android.ui.setting.invite.di.InviteModule
import com.torreren.android.ui.setting.invite.presenter.InvitePresenter
import com.torreren.android.di.module.AppModule
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import io.branch.referral.Branch
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import javax.inject.Inject

class InviteActivity : BaseActivity(), MvpView {


    /**
     * Invite text without a link; it is used as the Branch content description and as the email
     * subject.
     */
    private var shareMessage: String =
        "Check my photos and millions of inspiring moments at Photovale."

    @Inject
    lateinit var invitePresenter: InvitePresenter
    /**
     * Placeholder used until a link callback supplies a URL; it is kept if every build fails, so
     * the shared text always carries some link.
     */
    private var inviteLink: String = "https://photovale.example"
    /**
     * Prefix of every shared body; each channel intent appends the link after a space.
     */
    private var inviteMessageWithLink: String =
        "Check my photos and millions of inspiring moments at Photovale. Install now: "


    /**
     * Controls the denial dialog: it is reset to false on each contacts tap that lacks permission
     * and set to true when the user chooses to open settings.
     */
    private var permissionRequested = false

    /**
     * The parameter is both the Branch channel name and the key the callback matches on. The
     * listeners pass "email", "sms", "whatsapp" or "share"; any other value builds and stores a
     * link but starts nothing.
     */
    private fun inviteVia(string: String) {
        showNoInternet()
        val linkBuilder = io.branch.indexing.BranchUniversalObject()
        // The user id is the canonical identifier, so links built for the same user describe the
        // same Branch content.
        linkBuilder.setCanonicalIdentifier(invitePresenter.getUserId())
        linkBuilder.setTitle(invitePresenter.getFormattedPhone())
        linkBuilder.setContentDescription(shareMessage)
        linkBuilder.setContentImageUrl(invitePresenter.getLocale())
        linkBuilder.setContentIndexingMode(io.branch.indexing.BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
        val contentMetadata = ContentMetadata()
        contentMetadata.addCustomMetadata("referredBy", invitePresenter.getEmail())
        linkBuilder.setContentMetadata(contentMetadata)


        val linkProperties = LinkProperties()
        // The backslash stops Kotlin string templating, so the key is the literal
        // "$canonical_url"; a null user id is passed to buildUserBoardsUrl as an empty string.
        linkProperties.addControlParameter(
            "\$canonical_url",
            TorrerenUtils.buildUserBoardsUrl(invitePresenter.getUserId() ?: "")
        )
        linkProperties.setChannel(string)
        linkProperties.setFeature("referral")
        linkProperties.setCampaign("android")
        // The link is built asynchronously, so nothing is shared until onLinkCreate runs, and each
        // tap starts a new build.
        linkBuilder.generateShortUrl(
            this@InviteActivity,
            linkProperties,
            object : Branch.BranchLinkCreateListener {
                // Each callback with a link overwrites inviteLink, so getInviteLink returns the most
                // recently built link; a failed build (null link) keeps the previous one.
                override fun onLinkCreate(url: String?, error: io.branch.referral.BranchError?) {
                    hideProgress()
                    if (url != null) inviteLink = url
                    when (string) {
                        "share" -> {



                            // ACTION_SEND through a chooser lets the user pick any app that
                            // accepts plain text; the message with the link also fills the
                            // subject.
                            val shareIntent = Intent(Intent.ACTION_SEND)
                            shareIntent.type = ("text/plain")
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, inviteMessageWithLink)
                            shareIntent.putExtra(Intent.EXTRA_TEXT, inviteMessageWithLink + " " + inviteLink)

                            // When no app accepts the intent, this branch does nothing, whereas
                            // the other three branches show a toast.
                            if (shareIntent.resolveActivity(packageManager) != null) {
                                startActivity(Intent.createChooser(shareIntent, "Invite via"))
                            }


                        }
                        "sms" -> {


                            val sendIntent = Intent(Intent.ACTION_VIEW)
                            // The bare "sms:" URI names no recipient; the text goes in the
                            // "sms_body" extra.
                            sendIntent.data = Uri.parse("sms:")
                            sendIntent.putExtra("sms_body", inviteMessageWithLink + " " + inviteLink)
                            sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                            if (sendIntent.resolveActivity(packageManager) != null) {
                                startActivity(sendIntent)
                            } else {
                                showToast(getString(R.string.default_sms_installed))
                            }

                        }
                        "whatsapp" -> {

                            val sendIntent = Intent(Intent.ACTION_SEND)
                            sendIntent.type = ("text/plain")
                            sendIntent.putExtra(
                                Intent.EXTRA_TEXT,
                                inviteMessageWithLink + " " + inviteLink
                            )
                            // Setting the package limits resolution to WhatsApp, so when it is not
                            // installed resolveActivity returns null and the toast appears.
                            sendIntent.setPackage("com.whatsapp")
                            if (sendIntent.resolveActivity(packageManager) != null) {
                                startActivity(sendIntent)
                            } else {
                                showToast(getString(R.string.whatsapp_not_installed))
                            }

                        }

                        "email" -> {

                            val shareIntent = Intent(Intent.ACTION_SEND)
                            // The message/rfc822 type together with the Gmail package targets
                            // Gmail only; the subject is the link-free shareMessage while the body
                            // carries the link.
                            shareIntent.type = ("message/rfc822")
                            shareIntent.setPackage("com.google.android.gm")
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getInviteMessage())
                            shareIntent.putExtra(Intent.EXTRA_TEXT, inviteMessageWithLink + " " + inviteLink)
                            if (shareIntent.resolveActivity(packageManager) != null) {
                                startActivity(shareIntent)
                            } else {
                                showToast(getString(R.string.gmail_installed))
                            }

                        }
                    }
                }
            }
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite)
        // Injection happens here, before any listener that reaches inviteVia, which reads the
        // lateinit invitePresenter, is attached.
        setupPresenter()

        setupClickListeners()
    }

    private fun setupPresenter() {
        // Dagger component injection fills invitePresenter; setPresenter, the analytics call and
        // attachView all read it, so they come after inject.
        InviteComponent.builder()
            .appModule(AppModule(this))
            .inviteModule(InviteModule())
            .build()
            .inject(this)
        setPresenter(invitePresenter)
        AnalyticsTracker.trackScreenEvent(
            app!!,
            invitePresenter.getUserId() ?: "",
            UserSession.advertisingID,
            "Screen_Loaded",
            invitePresenter.getDisplayName()
        )
        // The view is attached here and again in every onResume, and detached in onDestroy.
        invitePresenter.attachView(this)
    }


    private fun setupClickListeners() {
        findViewById<ImageView>(ViewIds.back).setOnClickListener {
            TorrerenUtils.hideKeyboard(this@InviteActivity)
            onBackPressed()
        }
        findViewById<TextView>(ViewIds.tvByEmail).setOnClickListener {
            inviteVia("email")

        }
        findViewById<TextView>(ViewIds.tvBySms).setOnClickListener {
            inviteVia("sms")
        }
        findViewById<TextView>(ViewIds.tvByWhatsapp).setOnClickListener {
            inviteVia("whatsapp")
        }
        findViewById<TextView>(ViewIds.tvByShare).setOnClickListener {
            inviteVia("share")
        }
        findViewById<TextView>(ViewIds.tvContacts).setOnClickListener {
            if (!TorrerenUtils.hasPermissions(this@InviteActivity, arrayOf("android.permission.READ_CONTACTS"))) {
                // The reset lets a denial from this request show the settings dialog again, even
                // after the user opened settings following an earlier denial.
                permissionRequested = false
                // Runtime permission requests exist only from API 23, so on older versions a tap
                // without the permission does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    // 123 is the request code matched in onRequestPermissionsResult.
                    requestPermissions(arrayOf("android.permission.READ_CONTACTS"), 123)
            } else {
                startActivity(Intent(this@InviteActivity, ContactsActivity::class.java))
            }

        }


    }

    override fun getLayoutResId(): Int = R.layout.activity_invite

    override fun onDestroy() {
        invitePresenter.detachView()
        super.onDestroy()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The permission is checked again rather than read from grantResults, so the outcome
        // reflects the current grant state.
        when (requestCode) {
            123 -> {

                if (TorrerenUtils.hasPermissions(this@InviteActivity, arrayOf("android.permission.READ_CONTACTS"))) {
                    startActivity(Intent(this@InviteActivity, ContactsActivity::class.java))
                } else {
                    // The dialog shows only while permissionRequested is false. Its grant button
                    // sets the flag to true and opens this app's details page in system settings.
                    if (!permissionRequested) {

                        AlertDialog.Builder(this@InviteActivity)
                            .setTitle(R.string.permission_denied)
                            .setMessage(R.string.permission_unable_message)
                            .setPositiveButton(getString(R.string.grant)) { _, _ ->
                                permissionRequested = true

                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.data = Uri.fromParts("package", packageName ?: getPackageName(), null)
                                startActivity(intent)

                            }
                            .setNegativeButton(getString(R.string.decline), DismissDialogListener.DISMISS_LISTENER)
                            .show()

                    }
                }

            }
        }
    }

    /**
     * Reattaches the view each time the activity returns to the foreground, for example after
     * coming back from the settings page.
     */
    override fun onResume() {
        invitePresenter.attachView(this)
        super.onResume()
    }

    /**
     * A click listener with no state that only dismisses the dialog, so the one shared instance in
     * the companion object can serve every dialog.
     */
    private class DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        companion object {


            internal val DISMISS_LISTENER = DismissDialogListener()
        }
    }

    /**
     * Returns the placeholder until a link callback succeeds, then the latest built link;
     * setInviteLink overwrites it the same way.
     */
    fun getInviteLink(): String = inviteLink

    fun getInviteMessage(): String = shareMessage
    fun getInviteMessageWithLink(): String = inviteMessageWithLink

    fun setInviteLink(inviteLink: String) {
        this.inviteLink = inviteLink
    }
}
