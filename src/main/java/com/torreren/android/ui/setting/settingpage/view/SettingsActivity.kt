/*
 * Drives the settings screen: the activity builds its dependency graph, hands itself to
 * SettingsPresenter as the SettingsView, and wires each row of the layout to a navigation, a link
 * or a presenter call. Results come back through the view callbacks, which fill the two toggles,
 * store the remote content used by two policy links and hide the password row for social or phone
 * sign-in. The presenter must be injected and attached in setupPresenter before any click handler
 * runs, since every handler and analytics call reads it. Sign-out ends the Firebase and Branch
 * sessions and restarts the app at onboarding on a cleared task.
 */
package com.torreren.android.ui.setting.settingpage.view

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import com.torreren.android.R
import com.torreren.android.d.e.a.appcontent.AppContentTerms
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.chats.inbox.view.InboxActivity
import com.torreren.android.ui.onboarding.view.OnBoardActivity
import com.torreren.android.ui.setting.ChangePassword
import com.torreren.android.ui.setting.deleteaccount.view.DeleteAccount
import com.torreren.android.ui.setting.di.SettingsComponent
import com.torreren.android.ui.setting.di.SettingsModule
import com.torreren.android.ui.setting.di.SettingsView
import com.torreren.android.ui.setting.feedback.view.FeedbackActivity
import com.torreren.android.ui.setting.invite.view.InviteActivity
import com.torreren.android.ui.setting.presenter.SettingsPresenter
import com.torreren.android.ui.setting.updateprefrence.view.ConfigActivity
import com.torreren.android.ui.setting.updateuserprofile.view.UpdateUserActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.google.firebase.auth.FirebaseAuth
import kotlinx.android.synthetic.main.activity_settings.*
import org.greenrobot.eventbus.EventBus
import javax.inject.Inject

class SettingsActivity : BaseActivity(), SettingsView {
    /**
     * Replaced only by showAppContent; until the presenter delivers content, the
     * community-standards and data-policy rows read whatever this default instance holds.
     */
    private var contentData = AppContentTerms()

    @Inject
    lateinit var presenter: SettingsPresenter
    override fun getLayoutResId(): Int = R.layout.activity_settings
    /**
     * Injection has to come first because presenter is lateinit and throws if read before
     * inject(). The view is then attached so the three load calls at the end can answer through
     * showUsername, setToggleStates and showAppContent.
     */
    private fun setupPresenter() {
        SettingsComponent.builder()
                .appModule(AppModule(this))
                .settingsModule(SettingsModule())
                .build().inject(this)

        setPresenter(presenter)
        presenter.attachView(this)
        // Logs the screen load with the current user id, email and UserSession.otherUserId; app is
        // force-unwrapped, so it has to be non-null by this point.
        AnalyticsTracker.trackScreenEvent(app!!,
                presenter.getUserId(),
                UserSession.otherUserId,
                "Screen_Loaded",
                presenter.getEmail()
        )
        presenter.showCurrentUsername()
        presenter.loadToggleStates()
        presenter.loadAppContent()
    }

    override fun showAppContent(content: AppContentTerms) {
        contentData = content
    }
    /**
     * Opens url in a custom tab through TorrerenUtils.openCustomTab, with this activity as the
     * context.
     */
    private  fun openUrl(title: String, url: String) {
        run {
            TorrerenUtils.openCustomTab(this,url)
        }
    }


    /**
     * Setting isChecked fires the checked-change listeners registered in onCreate whenever the
     * value actually changes, so a call that arrives after they are set also forwards these values
     * to updateProfileItem.
     */
    override fun setToggleStates(visibility: Boolean, tutorial: Boolean) {
        settings_visibility.isChecked = visibility
        settings_tutorial.isChecked = tutorial
    }

    /**
     * Reports a failure to analytics under the fixed screen label "SettingsActivity", passing the
     * caller's origin and message with the current user id and email.
     */
    override fun trackEvent(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(app!!,
                presenter.getUserId(),
                "SettingsActivity",
                eventName,
                from,
                localizedMessage,
                false,
                presenter.getEmail()
        )
    }

    /**
     * Same reporting path as trackEvent but sent as a message event, with type and value allowed
     * to be null.
     */
    override fun trackEventWithValue(from: String, eventName: String, type: String?, value: Int?) {
        AnalyticsTracker.trackMessage(app!!,
                presenter.getUserId(),
                "SettingsActivity",
                eventName,
                from,
                type,
                value,
                false,
                presenter.getEmail()
        )
    }

    /**
     * Posts the plain string "RefreshActivity" on the default EventBus, so only subscribers that
     * accept String events receive it.
     */
    override fun onProfileUpdated() {
        EventBus.getDefault().post("RefreshActivity")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        // statusBarColor exists from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
        // the colour to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            window.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = resources.getColor(R.color.white)
            }
        }
        // Password change is hidden for Google, Facebook and phone sign-in, and when the provider can't be read
        var isOnlyEmailProvider = true
        try {
            // Despite its name, a true value here means the password row is hidden. Only the
            // provider at index 1 is checked; a null user or id makes !! throw, and a list shorter
            // than two makes get(1) throw, both absorbed by the empty catch.
            isOnlyEmailProvider = FirebaseAuth.getInstance().currentUser?.providerData?.get(1)?.providerId?.contains("google")!!
                    ||
                    FirebaseAuth.getInstance().currentUser?.providerData?.get(1)?.providerId?.contains("facebook")!!
                    ||
                    FirebaseAuth.getInstance().currentUser?.providerData?.get(1)?.providerId?.contains("phone")!!
        }
        catch (e:Exception) {
        }

        if (isOnlyEmailProvider) {
            settings_user_password.visibility = View.GONE
            change_pass_shadow.visibility = View.GONE
        }

        // Runs after the provider check, so showUsername can later hide the same rows again from
        // the presenter's own provider string.
        setupPresenter()

        // For a version name of 2.4.1 the label reads "v2.4.1".
        val version = "v" + TorrerenUtils.getAppVersionName(this)
        version_name.text = version

        close.setOnClickListener {
            onBackPressed()
        }
        settings_user_profile.setOnClickListener {
            startActivity(Intent(this@SettingsActivity, UpdateUserActivity::class.java))
        }

        settings_user_password.setOnClickListener {
            startActivity(Intent(this@SettingsActivity, ChangePassword::class.java))
        }

        settings_feedback.setOnClickListener {
            val intent = Intent(this@SettingsActivity, FeedbackActivity::class.java)
            // Opened from settings, feedback gets empty strings for type and id, so no subject
            // item is attached.
            intent.putExtra("type", "")
            intent.putExtra("id", "")
            startActivity(intent)
        }
        // Order here: Firebase sign-out, then the presenter's deleteAccount and
        // saveToggleState(false), then Branch logout, and only then the jump to onboarding.
        settings_sign_out.setOnClickListener {
            FirebaseAuth.getInstance().signOut()

            presenter.deleteAccount()

            presenter.saveToggleState(false)

            io.branch.referral.Branch.getInstance().logout()
            val intent = Intent(this@SettingsActivity, OnBoardActivity::class.java)
            intent.putExtra("isOnboarding", true)
            // CLEAR_TASK together with NEW_TASK removes every activity of the task before
            // OnBoardActivity starts, so Back cannot return to signed-in screens; finish() also
            // ends this one.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
        settings_update_preferences.setOnClickListener {
            startActivity(Intent(this@SettingsActivity, ConfigActivity::class.java))
        }
        settings_delete_account.setOnClickListener {
            startActivity(Intent(this@SettingsActivity, DeleteAccount::class.java))
        }
        settings_invite_friend.setOnClickListener {
            startActivity(Intent(this@SettingsActivity, InviteActivity::class.java))
        }
        settings_tos.setOnClickListener {
            openUrl(getString(R.string.settings_tos), resources.getString(R.string.terms_url))
        }
        settings_community_standards.setOnClickListener {
            // Finds the entry whose contentKey is "_community_standards_" and uses its English
            // content as the URL; a missing entry or empty string shows a toast, and a null
            // appContent list makes the tap do nothing.
            contentData.let {
                if (it.appContent != null) {
                    val data = it.appContent!!.find {
                        it.contentKey == "_community_standards_"
                    }?.content?.en?.content
                    if (data.isNullOrEmpty()) {
                        showToast("Community standards not available!")
                    } else
                        openUrl(getString(R.string.community_standards), data)
                }
            }

        }
        settings_cookie_policy.setOnClickListener {
            openUrl(getString(R.string.cookie_policy), resources.getString(R.string.cookie_url))
        }
        settings_data_policy.setOnClickListener {
            // Same lookup and fallbacks as the community-standards row, keyed by "_data_policy_".
            contentData.let {
                if (it.appContent != null) {
                    val data = it.appContent!!.find {
                        it.contentKey == "_data_policy_"
                    }?.content?.en?.content
                    if (data.isNullOrEmpty()) {
                        showToast("Data Policy not available!")
                    } else
                        openUrl(getString(R.string.data_policy), data)
                }
            }

        }
        settings_privacy_policy.setOnClickListener {
            openUrl(getString(R.string.privacy_policy), resources.getString(R.string.privacy_url))

        }
        settings_copyright_policy.setOnClickListener {
            openUrl(getString(R.string.copyright_policy), resources.getString(R.string.copyright_url))
        }
        // b is the new checked state and the string names the profile field the presenter updates
        // with it.
        settings_visibility.setOnCheckedChangeListener { compoundButton, b ->
            presenter.updateProfileItem(b, "visibility")
        }
        settings_tutorial.setOnCheckedChangeListener { compoundButton, b ->
            presenter.updateProfileItem(b, "tutorial")
        }
        settings_chat.setOnClickListener {
            startActivity(Intent(this@SettingsActivity, InboxActivity::class.java))
        }
    }

    override fun onDestroy() {
        // The view is detached before the base class tears the activity down.
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * Every menu item, including the toolbar's up arrow, is handled as back navigation before the
     * default handling runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        // Attaches again on each resume, including the first one right after setupPresenter
        // attached it during onCreate, so the presenter holds this view after returning from
        // screens opened here.
        presenter.attachView(this@SettingsActivity)
        super.onResume()
    }

    override fun showUsername(provider: String) {
        // provider is matched as a sign-in provider id: a value containing google, facebook or
        // phone hides the password row and its shadow, while any other value leaves them as
        // onCreate set them.
        if (provider.contains("google") ||
                provider.contains("facebook") ||
                provider.contains("phone")) {
            settings_user_password.visibility = View.GONE
            change_pass_shadow.visibility = View.GONE
        }
    }


}
