/*
 * Shows the device's contacts in a searchable list and lets the user text any one of them an
 * invitation that carries a Branch referral short link. onCreate injects the presenter through
 * Dagger, starts a shimmer placeholder and asks the presenter to read contacts from the
 * ContentResolver. The presenter later answers through showContacts or showError, and both stop
 * the shimmer. Meanwhile a short link is requested asynchronously, and until its callback arrives
 * inviteContact sends the default shareLink. The adapter holds the same list object as contacts,
 * so results are copied into that list in place rather than replacing it.
 */
package com.torreren.android.ui.setting.contacts.view

import android.content.ContentResolver
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.torreren.android.R
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.campaign.model.MediaItem
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.setting.contacts.contract.ContactsModule
import com.torreren.android.ui.setting.contacts.contract.ContactsView as ContactsModuleView
import com.torreren.android.ui.setting.contacts.contract.DaggerContactsComponent
import com.torreren.android.ui.setting.contacts.presenter.ContactsPresenter
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.UserSession
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.BranchError
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_contacts.*

class ContactsActivity : BaseActivity(), ContactsModuleView, ContactsView {

    // Filled by the Dagger component in setupPresenter, so nothing may read it before that call in
    // onCreate.
    @Inject
    lateinit var contactsPresenter: ContactsPresenter
    // Default link put into invitations until the short-link callback replaces it through
    // setShareLink. An invite sent before that callback carries this value.
    private var shareLink = "https://links.example"
    private var shareMessageWithInstall = "Check my photos and millions of inspiring moments at Glimmerly. Install now: "
    // Shares its reference with contactsAdapter; stays null until setupRecyclerView runs, and
    // later code relies on that with !!.
    private var contacts: ArrayList<MediaItem>? = null
    private lateinit var contactsAdapter: ContactsAdapter
    private var shareMessage = "Check my photos and millions of inspiring moments at Glimmerly."

    override fun onInviteComplete() {
    }

    // Opens an SMS composer addressed to the contact's first label, with the install message and
    // the current shareLink as body. labels must be non-null and non-empty, or the !! or the index
    // access throws.
    override fun inviteContact(item: MediaItem) {
        val smsIntent = Intent(Intent.ACTION_VIEW)
        smsIntent.type = "vnd.android-dir/mms-sms"
        smsIntent.putExtra("address", item.labels!![0])
        smsIntent.putExtra(
            "sms_body",
            "$shareMessageWithInstall $shareLink"
        )
        smsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        this.startActivity(smsIntent)
    }



    // Order matters: setupPresenter injects contactsPresenter, which setupReferralShare reads, and
    // builds contactsAdapter, which the search listeners from setupListeners filter.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts)
        setupPresenter()
        setupReferralShare()
        setupListeners()
    }

    // The view is attached before fetchContacts so the result can reach it, and setupRecyclerView
    // runs before the fetch so showContacts finds contacts and the adapter already created.
    private fun setupPresenter() {
        DaggerContactsComponent.newBuilder()
            .appModule(AppModule(this))
            .contactsModule(ContactsModule())
            .build()
            .inject(this)
        setPresenter(contactsPresenter)
        contactsPresenter.attachView(this)

        // app is asserted non-null here, so this throws if the base activity has not set it.
        AnalyticsTracker.trackScreenEvent(app!!,contactsPresenter.getDeviceId(), UserSession.token,"Screen_Loaded", contactsPresenter.getUserName())
        setupRecyclerView()

        // The placeholder stays visible until showError or showContacts hides it.
        shimmer_view_container.visibility = View.VISIBLE
        shimmer_view_container.startShimmer()
        val contentResolver: ContentResolver = getContentResolver()
        contactsPresenter.fetchContacts(contentResolver)
    }

    // Describes the user in a Branch universal object and asks for a short link tagged channel
    // sms, feature referral and campaign android; its canonical URL points at the user's boards.
    private fun setupReferralShare() {

        val universalObject = BranchUniversalObject()
        universalObject.setCanonicalIdentifier(contactsPresenter.getDeviceId())
        universalObject.setTitle(contactsPresenter.getFormattedPhone())
        universalObject.setContentDescription(shareMessage)
        universalObject.setContentImageUrl(contactsPresenter.getUserPhone())
        universalObject.setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
        val metadata = ContentMetadata()
        // Metadata carries under "referredBy" the same stored value as InviteActivity's links
        // (getAuthToken reads the "country" preference, not the session token).
        metadata.addCustomMetadata("referredBy", contactsPresenter.getAuthToken())
        universalObject.setContentMetadata(metadata)
        val linkProperties = LinkProperties()
        linkProperties.setChannel("sms")
        linkProperties.setFeature("referral")
        linkProperties.setCampaign("android")
        // The dollar sign is escaped so Kotlin does not treat it as a template; the key is passed
        // to Branch as written.
        linkProperties.addControlParameter("\$canonical_url", TorrerenUtils.buildUserBoardsUrl(contactsPresenter.getDeviceId()))
        universalObject.generateShortUrl(this, linkProperties, object : io.branch.referral.Branch.BranchLinkCreateListener {
            override fun onLinkCreate(s: String?, branchError: BranchError?) {
                // Only a non-null link replaces shareLink; when creation fails, branchError is
                // ignored and the default link stays.
                if (s != null) setShareLink(s)
            }
        })
    }

    private fun setupListeners(){
        back.setOnClickListener {
            TorrerenUtils.hideKeyboard(this)
            onBackPressed()
        }

        // Each edit toggles the clear icon and runs the adapter's filter with the current text.
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The clear icon shows only for a non-empty query: typing "a" shows it, and
                // deleting back to empty hides it.
                if (s != null && s.isNotEmpty())
                    ivSearchCross.visibility = View.VISIBLE
                else ivSearchCross.visibility = View.GONE
                contactsAdapter.filter.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        ivSearchCross.setOnClickListener {
            // setText("") also fires onTextChanged, so the icon is hidden and the list is filtered
            // with an empty query there as well.
            etSearch.setText("")
            contactsAdapter.filter.filter("")
        }
    }

    // The adapter receives the very list that showContacts fills later, so updates go through that
    // shared list.
    private fun setupRecyclerView() {
        contacts = ArrayList()
        contactsAdapter = ContactsAdapter(
            contacts!!,
            this, widthBucket,deviceInfo, app!!.version
        )
        if (rvContacts!=null)
            rvContacts.layoutManager = CustomLinearLayoutManager(this)
        rvContacts.adapter = contactsAdapter
        contactsAdapter.notifyDataSetChanged()
    }

    // Only ends the loading state and shows no message; showContacts reuses it for that reason.
    override fun showError() {
        shimmer_view_container.visibility = View.GONE
        shimmer_view_container.stopShimmer()
    }

    // response must be non-null. Clearing and then adding keeps the adapter's list reference: a
    // first result of 3 items followed by one of 5 leaves exactly 5.
    override fun showContacts(response: ArrayList<MediaItem>?) {
        showError()
        rlSearch.visibility = View.VISIBLE
        this.contacts!!.clear()
        this.contacts!!.addAll(response!!)
        contactsAdapter.notifyDataSetChanged()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_contacts
    }

    override fun onDestroy() {
        // Detaches before super so the presenter stops calling back into a destroyed view.
        contactsPresenter.detachView()
        super.onDestroy()
    }

    override fun onResume() {
        // Reattaches on every resume; the first resume follows the attach already done in
        // setupPresenter.
        contactsPresenter.attachView(this)
        super.onResume()
    }

    // Called from the short-link callback; later invitations use the new value.
    fun setShareLink(shareLink: String) {
        this.shareLink = shareLink
    }
}
