package com.torreren.android.articles

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.d.e.a.trendingblogs.Article
import com.torreren.android.d.e.a.trendingblogs.FeedCard
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.idleUntil
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import com.torreren.android.ui.search.activities.search.view.SearchActivity

@RunWith(RobolectricTestRunner::class)
class ArticlePageTest {
    @get:Rule
    val backend = BackendRule()

    private fun page(pager: ViewPager2, position: Int): RecyclerView? {
        val inner = pager.getChildAt(0) as RecyclerView
        inner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        inner.layout(0, 0, 1080, 1920)
        return inner.findViewHolderForAdapterPosition(position)?.itemView?.findViewById(R.id.rvBlogDetail)
    }

    /** An article opened as a link does (type single, blogId) shows its header and sections; save keeps it in the user's collection; share copies or sends its link; a hashtag opens the search. */
    @Test
    fun articleShowsSectionsSavesAndShares() {
        val me = signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), BlogDetailActivity::class.java).putExtra("type", "single").putExtra("blogId", "1")
        val screen = Robolectric.buildActivity(BlogDetailActivity::class.java, intent).setup().get()
        val pager = screen.findViewById<ViewPager2>(R.id.pager2)
        assertTrue(idleUntil { pager.adapter?.itemCount == 1 })
        val sections = page(pager, 0)!!
        // header + ranking, looks, hashtags, related charms
        assertEquals(5, sections.adapter!!.itemCount)
        sections.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        sections.layout(0, 0, 1080, 1920)
        val header = sections.findViewHolderForAdapterPosition(0)!!.itemView

        header.findViewById<View>(R.id.iv_save).performClick()
        assertTrue(idleUntil { backend.read("/v3.6/user/$me/collection?contentType=article").contains("Five ways to wear a scarf") })

        header.findViewById<View>(R.id.iv_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.menu_copy).performClick()
        val clip = (screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("https://www.stylenest.example/blog/1", clip.getItemAt(0).text.toString())
        header.findViewById<View>(R.id.iv_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.menu_share).performClick()
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Here is a Story for you https://www.stylenest.example/blog/1",
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // a hashtag of the article opens the search for it
        val hashtags = sections.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<RecyclerView>(R.id.rv_hashtags)
        hashtags.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        hashtags.layout(0, 0, 1080, 400)
        hashtags.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_hashtag).performClick()
        val search = shadowOf(screen).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertEquals("scarf", search.getStringExtra("text"))
    }

    /** Opened from a category's list (type pager; position: the list's row, after its header row), the pager holds the category's articles at the tapped one, to swipe to the next.
     *  That article (not article 1) shows its header and sections. */
    @Test
    fun categoryPagerStartsAtTappedArticle() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BlogDetailActivity::class.java)
            .putExtra("type", "pager").putExtra("category", "2").putExtra("blogId", "4").putExtra("position", 2)
        val screen = Robolectric.buildActivity(BlogDetailActivity::class.java, intent).setup().get()
        val pager = screen.findViewById<ViewPager2>(R.id.pager2)
        assertTrue(idleUntil { pager.adapter?.itemCount == 2 })
        assertEquals(1, pager.currentItem)
        assertTrue(pager.isUserInputEnabled)
        val sections = page(pager, 1)!!
        // header + ranking, looks, hashtags, related charms
        assertEquals(5, sections.adapter!!.itemCount)
        sections.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        sections.layout(0, 0, 1080, 1920)
        assertEquals("Boots For The Road", sections.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.TextView>(R.id.tv_title).text.toString().trim())
    }

    /** In a category's pager, scrolling an article's sections a little, its end not yet in view, puts up no swipe-to-next hint. */
    @Test
    fun swipeHintWaitsForArticleEnd() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BlogDetailActivity::class.java)
            .putExtra("type", "pager").putExtra("category", "2").putExtra("blogId", "2").putExtra("position", 1)
        val screen = Robolectric.buildActivity(BlogDetailActivity::class.java, intent).setup().get()
        val pager = screen.findViewById<ViewPager2>(R.id.pager2)
        assertTrue(idleUntil { pager.adapter?.itemCount == 2 })
        val sections = page(pager, 0)!!
        sections.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        sections.layout(0, 0, 1080, 400)
        sections.scrollBy(0, sections.getChildAt(0).height + 1)
        idleUntil(1) { false } // the visible rows are reported after a 50 ms throttle
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rl_swipeup).visibility)
    }

    /** A blog whose article lists products goes through Java serialization (writeSerializable of blogs) and back with its products. */
    @Test
    fun articleWithProductsSurvivesSerialization() {
        val card = FeedCard("look", "c1", "Red silk scarf", null, null, null, null, arrayListOf("scarf"), null, null)
        val blog = TrendingBlog().apply { social = arrayListOf(Article("blog", "Five ways to wear a scarf", null, null, null, null, arrayListOf(card), arrayListOf("scarf"), null)) }
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).apply { writeObject(blog); close() } }.toByteArray()
        val back = ObjectInputStream(bytes.inputStream()).readObject() as TrendingBlog
        assertEquals("Red silk scarf", back.social!![0].products!![0].title)
    }
}
