package com.torreren.android.articles

import com.torreren.android.launchSplash
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import org.robolectric.RuntimeEnvironment
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.blogs.trending.QuestionsAdapter
import com.torreren.android.blogs.trending.TrendingBlogsFragment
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

    /** The home screen's articles tab (bottom navigation "action_mag"), once its chips and first category's stories are in;
     *  [returning]: an onboarded user whose stored articles are under a day old (the tab then checks its stored rows first),
     *  who has been to the videos tab (videos stored too). */
    private fun openArticlesTab(returning: Boolean = false): View {
        signIn()
        if (returning) RuntimeEnvironment.getApplication().getSharedPreferences("sampleapp_pref", 0).edit()
            .putBoolean("tutorial_shown", true).putLong("created_at", System.currentTimeMillis()).commit()
        // the launcher goes on to the home screen for a signed-in user
        val splash = launchSplash()
        val toMain = nextStarted(splash)
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        idleUntil { main.supportFragmentManager.primaryNavigationFragment is HomeFeedFragment }
        if (returning) {
            main.findViewById<BottomNavigationView>(R.id.main_acitivity_navigation).selectedItemId = R.id.action_videos
            idleUntil { main.supportFragmentManager.findFragmentByTag("Video")?.view?.findViewById<RecyclerView>(R.id.recyclerview_fragment)?.adapter?.itemCount ?: 0 > 1 }
        }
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

    private fun RecyclerView.titles() = (1 until adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.edit_article_title).text.toString() }

    /** The articles tab shows banners, the category chips and the first category's stories; a story and an article banner open the article page.
     *  Each chip, chosen again, shows its own category's stories; a story opens on its own article.
     *  The Dresses chip lists the dresses story, which opens with its header and sections.
     *  A story row shows the article's date. The chips show side by side. */
    @Test
    fun articlesTabListsCategoriesAndStories() {
        val tab = openArticlesTab(returning = true)
        val banners = tab.findViewById<RecyclerView>(R.id.rv_edit_banner)
        val chips = tab.findViewById<RecyclerView>(R.id.rv_edit_category)
        val stories = tab.findViewById<RecyclerView>(R.id.rv_edit_article)
        // categories 1..3 and Questions; the tab's own delayed click on the first chip (100 ms) loads
        // category 1: one story after the placeholder row
        assertTrue(idleUntil { (chips.adapter?.itemCount ?: 0) == 4 })
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertTrue(idleUntil { (stories.adapter?.itemCount ?: 0) == 2 })
        assertEquals(View.VISIBLE, chips.visibility)
        // On the 320dp screen the chips sit side by side at their text's width, the first two both in view
        for (chip in 0..1) {
            val row = chips.findViewHolderForAdapterPosition(chip)!!.itemView
            assertTrue(row.width < chips.width && row.left >= 0 && row.right <= chips.width)
        }
        assertTrue((banners.adapter?.itemCount ?: 0) > 0)

        for (chip in listOf(1, 0, 1, 0, 2)) {
            chips.row(chip).performClick()
            // the chip's stories are in once its loading shimmer is gone
            assertTrue(idleUntil { tab.findViewById<View>(R.id.shimmer_view_container).visibility == View.GONE })
            val shown = listOf(listOf("Five ways to wear a scarf"), listOf("Sneakers that go with everything", "Boots for the road"), listOf("Florals, again"))[chip]
            assertEquals(shown, stories.titles())
            // the list fits the screen, so it asks for its next page; that answer comes before the next tap
            assertTrue(idleUntil { !(main.supportFragmentManager.findFragmentByTag("mag") as TrendingBlogsFragment).isLoading2() })
        }
        // A story row shows its own date, not the epoch's
        assertEquals("March 09, 2024", stories.row(1).findViewById<TextView>(R.id.edit_article_date).text.toString())

        stories.row(1).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(BlogDetailActivity::class.java.name, next.component!!.className)
        assertEquals("pager", next.getStringExtra("type"))
        val pager = Robolectric.buildActivity(BlogDetailActivity::class.java, next).setup().get().findViewById<ViewPager2>(R.id.pager2)
        assertTrue(idleUntil { pager.adapter?.itemCount == 1 })
        val pages = pager.getChildAt(0) as RecyclerView
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        pages.layout(0, 0, 1080, 1920)
        val sections = pages.findViewHolderForAdapterPosition(pager.currentItem)!!.itemView.findViewById<RecyclerView>(R.id.rvBlogDetail)
        assertTrue(sections.row(0).findViewById<TextView>(R.id.tv_title).text.toString().trim().equals("Florals, again", ignoreCase = true))
        assertEquals(5, sections.adapter!!.itemCount) // header + ranking, looks, hashtags, related charms

        banners.row(0).performClick()
        val article = shadowOf(main).nextStartedActivity
        assertEquals(BlogDetailActivity::class.java.name, article.component!!.className)
        assertEquals("single", article.getStringExtra("type"))
        assertEquals("1", article.getStringExtra("blogId"))
    }

    /** The questions category lists the questions; upvoting one reaches the stand-in; a question opens its answers. */
    @Test
    fun questionsCategoryListsAndUpvotes() {
        val tab = openArticlesTab()
        val chips = tab.findViewById<RecyclerView>(R.id.rv_edit_category)
        val list = tab.findViewById<RecyclerView>(R.id.rv_edit_article)
        assertTrue(idleUntil { (chips.adapter?.itemCount ?: 0) == 4 })
        // the tab's own delayed click on the first chip (100 ms) goes first
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) == 2 })
        chips.row(3).performClick()
        // the ask-us header and three questions
        assertTrue(idleUntil { list.adapter is QuestionsAdapter && list.adapter!!.itemCount == 4 })

        list.row(1).findViewById<View>(R.id.tvUpvote).performClick()
        assertTrue(idleUntil { backend.read("/v3.6/question").contains("\"up_vote_count\":1") })

        list.row(1).findViewById<View>(R.id.tvTapAnswer).performClick()
        assertEquals(AnswerActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
