package com.torreren.android.home

import com.torreren.android.launchSplash
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.feed.widgets.HomeFeedAdapter
import com.torreren.android.feed.widgets.HomeFeedFragment
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.onboarding.view.OnBoardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The intent [from] starts within its first seconds (splash waits 3 s for a link before it goes on). Robolectric keeps one stack of
 *  started intents for all activities, where the READ_PHONE_STATE requests of screens made before a grant stay: those are passed over. */
fun nextStarted(from: Activity): Intent {
    ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
    var next: Intent? = null
    idleUntil { next = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }; next != null }
    return next!!
}

/** The program's first run: the launcher's splash, onboarding, its "continue" (tv_signin), and the MainActivity it starts. */
fun startMainFromOnboarding(): MainActivity = startMainController().get()

fun startMainController(): ActivityController<MainActivity> {
    val splash = launchSplash()
    val toOnboard = nextStarted(splash)
    assertEquals(OnBoardActivity::class.java.name, toOnboard.component!!.className)
    val onboard = Robolectric.buildActivity(OnBoardActivity::class.java, toOnboard).setup().get()
    onboard.findViewById<View>(R.id.tv_signin).performClick()
    val toMain = nextStarted(onboard)
    assertEquals(MainActivity::class.java.name, toMain.component!!.className)
    return Robolectric.buildActivity(MainActivity::class.java, toMain).setup()
}

/** The home tab's feed fragment once MainActivity has come up from onboarding. */
fun openFeed(): HomeFeedFragment {
    val main = startMainFromOnboarding()
    assertTrue(idleUntil { main.supportFragmentManager.findFragmentByTag("home")?.view != null })
    return main.supportFragmentManager.findFragmentByTag("home") as HomeFeedFragment
}

/** The feed's list, and a row of it brought on screen. */
fun HomeFeedFragment.list(): RecyclerView = requireView().findViewById(R.id.home_feed_rv)

fun HomeFeedFragment.row(position: Int): View {
    val list = list()
    assertTrue(idleUntil { ((list.adapter as HomeFeedAdapter?)?.getItems()?.size ?: 0) >= position }) // a feed item, not the loading row
    list.scrollToPosition(position)
    assertTrue(idleUntil { list.findViewHolderForAdapterPosition(position) != null })
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}
