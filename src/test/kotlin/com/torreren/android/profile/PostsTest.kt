package com.torreren.android.profile

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.boards.signInAs
import com.torreren.android.feed.holder.LooksFragment
import com.torreren.android.feed.holder.UserLooksFragment
import com.torreren.android.idleUntil
import com.torreren.android.ui.users.activity.UsersActivity
import com.torreren.android.ui.looks.activity.view.PostsActivity
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.torreren.android.utils.TorrerenUtils
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.greenrobot.eventbus.EventBus
import android.util.Log

@RunWith(RobolectricTestRunner::class)
class PostsTest {
    @get:Rule val backend = BackendRule()

    /** A post from the Posts grid opens in the full list, is liked, its likers opened, shared (the post
     *  carries its charm), and it is deleted. */
    @Test
    fun postOpenedLikedAndDeleted() {
        signInAs("u1")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*TorrerenUtils.getPermissionList())
        backendPost(backend.url, "/v3.6/card/2/likePhoto", "userId=u2&photoId=p3")
        val posts = ownProfile().tab<UserLooksFragment>(2)
        val grid = posts.find<RecyclerView>(R.id.recyclerview_fragment)
        assertTrue(idleUntil { grid.childCount == 1 })
        grid.getChildAt(0).performClick()
        assertTrue(idleUntil { posts.childFragmentManager.fragments.any { it is LooksFragment && it.view?.findViewById<View>(R.id.iv_like) != null } })
        val looks = posts.childFragmentManager.fragments.first { it is LooksFragment }
        looks.find<ImageView>(R.id.iv_like).performClick()
        assertTrue(idleUntil { backendGet(backend.url, "/v3.6/photo/p3/likeUser").contains("\"u1\"") })
        looks.find<TextView>(R.id.tv_like_msg).performClick()
        val likers = shadowOf(looks.requireActivity()).nextStartedActivity
        assertEquals(UsersActivity::class.java.name, likers.component!!.className)
        assertEquals("p3", likers.getStringExtra("itemId"))
        looks.find<TextView>(R.id.tvShare).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.menu_share).performClick()
        assertTrue(idleUntil { shadowOf(looks.requireActivity()).nextStartedActivity?.action == Intent.ACTION_CHOOSER })
        looks.find<TextView>(R.id.tvShare).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.menu_delete).performClick()
        assertTrue(idleUntil { !backendGet(backend.url, "/v3.6/profile/u1/posts").contains("\"p3\"") })
    }

    /** The bottom bar's profile tap (which resumes the Posts tab's video) after the only post was deleted from the full list
     *  reaches the emptied list without an error. */
    @Test
    fun profileTapAfterLastPostDeleted() {
        signInAs("u1")
        val posts = ownProfile().tab<UserLooksFragment>(2)
        val grid = posts.find<RecyclerView>(R.id.recyclerview_fragment)
        assertTrue(idleUntil { grid.childCount == 1 })
        grid.getChildAt(0).performClick()
        assertTrue(idleUntil { posts.childFragmentManager.fragments.any { it is LooksFragment && it.view?.findViewById<View>(R.id.iv_like) != null } })
        val looks = posts.childFragmentManager.fragments.first { it is LooksFragment } as LooksFragment
        looks.find<TextView>(R.id.tvShare).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.menu_delete).performClick()
        assertTrue(looks.items.isEmpty())
        ShadowLog.clear()
        EventBus.getDefault().post("NavPrflSelected")
        assertEquals(emptyList<String>(), ShadowLog.getLogsForTag("EventBus").filter { it.type == Log.ERROR }.map { "${it.msg} ${it.throwable}" })
    }

    /** A post link on another user's profile opens that user's post in PostsActivity. */
    @Test
    fun postLinkOpensThatUsersPost() {
        signInAs("u1")
        val host = open(UserProfileActivity::class.java, "userId" to "u2", "openWith" to "POSTS", "itemId" to "p1")
        var next: Intent? = null
        assertTrue(idleUntil { next = shadowOf(host).nextStartedActivity; next?.component?.className == PostsActivity::class.java.name })
        val posts = Robolectric.buildActivity(PostsActivity::class.java, next).setup().get()
        assertTrue(idleUntil { posts.findViewById<TextView>(R.id.userComment)?.text?.toString() == "My take" })
    }
}
