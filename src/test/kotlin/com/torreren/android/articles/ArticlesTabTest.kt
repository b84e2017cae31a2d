package com.torreren.android.articles

import com.torreren.android.launchSplash
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.blogs.trending.QuestionsAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torreren.android.feed.widgets.HomeFeedFragment
import com.torreren.android.home.nextStarted
import com.torreren.android.idleUntil
import com.torreren.android.ui.askquestion.answer.view.AnswerActivity
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity
import com.torreren.android.ui.mainactivity.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ArticlesTabTest {
    @get:Rule
    val backend = BackendRule()

    private lateinit var main: MainActivity

    /** The home screen's articles tab (bottom navigation "action_mag"), once its chips and first category's stories are in. */
    private fun openArticlesTab(): View {
        signIn()
        // the launcher goes on to the home screen for a signed-in user
        val splash = launchSplash()
        val toMain = nextStarted(splash)
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        idleUntil { main.supportFragmentManager.primaryNavigationFragment is HomeFeedFragment }
        main.findViewById<BottomNavigationView>(R.id.main_acitivity_navigation).selectedItemId = R.id.action_mag
        idleUntil { main.supportFragmentManager.findFragmentByTag("mag")?.view != null }
        return main.supportFragmentManager.findFragmentByTag("mag")!!.view!!
    }

    private fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        measure(View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 8000, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Issue 10 job 1: the articles tab shows banners, the category chips and the first category's stories; a story and an article banner open the article page. */
    @Test
    fun articlesTabListsCategoriesAndStories() {
        val tab = openArticlesTab()
        val banners = tab.findViewById<RecyclerView>(R.id.rv_edit_banner)
        val chips = tab.findViewById<RecyclerView>(R.id.rv_edit_category)
        val stories = tab.findViewById<RecyclerView>(R.id.rv_edit_article)
        // categories 1..3 and Questions; category 1 has two stories after the placeholder row
        assertTrue(idleUntil { (chips.adapter?.itemCount ?: 0) == 4 && (stories.adapter?.itemCount ?: 0) == 3 })
        assertEquals(View.VISIBLE, chips.visibility)
        assertTrue((banners.adapter?.itemCount ?: 0) > 0)

        stories.row(1).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(BlogDetailActivity::class.java.name, next.component!!.className)
        assertEquals("pager", next.getStringExtra("type"))

        banners.row(0).performClick()
        val article = shadowOf(main).nextStartedActivity
        assertEquals(BlogDetailActivity::class.java.name, article.component!!.className)
        assertEquals("single", article.getStringExtra("type"))
        assertEquals("1", article.getStringExtra("blogId"))
    }

    /** Issue 10 jobs 1 and 6: the questions category lists the questions; upvoting one reaches the stand-in; a question opens its answers. */
    @Test
    fun questionsCategoryListsAndUpvotes() {
        val tab = openArticlesTab()
        val chips = tab.findViewById<RecyclerView>(R.id.rv_edit_category)
        val list = tab.findViewById<RecyclerView>(R.id.rv_edit_article)
        assertTrue(idleUntil { (chips.adapter?.itemCount ?: 0) == 4 && (list.adapter?.itemCount ?: 0) == 3 })
        // the tab's own delayed click on the first chip (100 ms) goes first
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        chips.row(3).performClick()
        // the ask-us header and three questions
        assertTrue(idleUntil { list.adapter is QuestionsAdapter && list.adapter!!.itemCount == 4 })

        list.row(1).findViewById<View>(R.id.tvUpvote).performClick()
        assertTrue(idleUntil { backend.read("/v3.6/question").contains("\"up_vote_count\":1") })

        list.row(1).findViewById<View>(R.id.tvTapAnswer).performClick()
        assertEquals(AnswerActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
