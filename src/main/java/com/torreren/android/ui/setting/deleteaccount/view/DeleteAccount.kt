/*
 * Shows the account deletion screen, wires its buttons and password field, and sends presenter
 * results to analytics. onCreate sets up the window and listeners, then trackScreenLoaded builds
 * the Dagger component, injects deletePresenter and logs the screen load. Every later callback
 * relies on that injection having happened. The presenter is attached in onCreate, attached again
 * on each onResume and detached in onDestroy. When the presenter reports success, onAccountDeleted
 * replaces the whole task with the sign-up screen.
 */
package com.torreren.android.ui.setting.deleteaccount.view

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import com.torreren.android.R
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.authentication.signup.view.SignUpActivity
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.setting.deleteaccount.contract.DaggerDeleteAccountComponent
import com.torreren.android.ui.setting.deleteaccount.contract.DeleteAccountModule
import com.torreren.android.ui.setting.deleteaccount.contract.DeleteAccountView
import com.torreren.android.ui.setting.deleteaccount.presenter.DeleteAccountPresenter
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_delete_account.*

class DeleteAccount() : BaseActivity(), DeleteAccountView {

    // Set only by the inject call in trackScreenLoaded; reading it before that throws
    // UninitializedPropertyAccessException.
    @Inject
    lateinit var deletePresenter : DeleteAccountPresenter


    override fun getLayoutResId(): Int
        = R.layout.activity_delete_account

    // Every menu item, not just the home-up arrow, is treated as back navigation; the base result
    // is still returned.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    // The toolbar, back and cancel exits all come through here, so each gets the same transition
    // after the base back handling.
    override fun onBackPressed() {
        super.onBackPressed()
        TorrerenUtils.applyBackTransition(this)
    }

    override fun onDestroy() {
        deletePresenter.detachView()
        super.onDestroy()

    }

   override fun onResume() {
        deletePresenter.attachView(this)
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_delete_account)

        // statusBarColor exists only from API 21, and the color is painted only while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= 21) {
            val window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.white)
        }

        supportActionBar?.title = "Delete Account"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Deletion goes straight to the presenter; the password field below only changes
        // submit_button, not this one.
        findViewById<Button>(R.id.delete_button).setOnClickListener {
            deletePresenter.deleteAccount()
        }

        findViewById<EditText>(R.id.et_current_pass).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // The field is read again instead of using s; for example typing "a" makes
                // submit_button opaque and clickable, and erasing back to empty dims it to half
                // alpha and disables it.
                if (findViewById<EditText>(R.id.et_current_pass).text.toString().length > 0) {
                    findViewById<Button>(R.id.submit_button).alpha = 1F
                    findViewById<Button>(R.id.submit_button).isEnabled = true
                } else {
                    findViewById<Button>(R.id.submit_button).alpha = 0.5F
                    findViewById<Button>(R.id.submit_button).isEnabled = false
                }


            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        back.setOnClickListener {
            onBackPressed()
        }

        cancel_button.setOnClickListener {
            onBackPressed()
        }

        // Must stay inside onCreate, because onResume uses the presenter that this call injects.
        trackScreenLoaded()
    }

    // Nothing is shown on screen; the message is sent as an error event tagged with the current
    // user id, session key and token.
    override fun showConfirmation(from: String, eventName: String, message: String) {
        AnalyticsTracker.trackError(
            app!!,
            deletePresenter.getUserId(),
            UserSession.sessionKey,
            eventName, from, message, false,
            deletePresenter.getUserToken()
        )
    }

    override fun showDeletionDetails(
        from: String,
        eventName: String,
        details: String?,
        time: Int?
    ) {
        // details and time may be null and are passed on as given.
        AnalyticsTracker.trackMessage(
            app!!,
            deletePresenter.getUserId(),
            UserSession.sessionKey,
            eventName, from, details, time, false,
            deletePresenter.getUserToken()
        )
    }

    override fun onAccountDeleted(status: AppConfigResponse) {
        showToast("Account deleted successfully!")
        val goToSignUp = Intent(this, SignUpActivity::class.java)

        // NEW_TASK with CLEAR_TASK empties the current task, so sign-up becomes its root and back
        // cannot return here; the status argument is never read.
        goToSignUp.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        goToSignUp.flags = goToSignUp.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        goToSignUp.putExtra("isOnboarding", true)

        startActivity(goToSignUp)
        finish()
    }

    // Injects the presenter and attaches this view before logging the screen load.
    private fun trackScreenLoaded() {
        val builder = DaggerDeleteAccountComponent.newBuilder()
        builder.appModule(AppModule(this))
        builder.deleteAccountModule(DeleteAccountModule())
        builder.build().inject(this)
        setPresenter(deletePresenter)
        deletePresenter.attachView(this)

        // app!! throws if the application reference is null.
        AnalyticsTracker.trackScreenEvent(
            app!!,
            deletePresenter.getUserId(),
            UserSession.sessionKey,
            "Screen_Loaded", deletePresenter.getUserToken()
        )
    }
}
