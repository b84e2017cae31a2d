/*
 * Checks that the app's storage keeps values across instances, under Robolectric. Values written
 * through one AppPreferencesHelper are read through a second helper opened on the same preference
 * name. Rows saved through DatabaseSource on an in-memory Room database are loaded back through
 * its load methods. Each database test builds its own AppDatabase and closes it at the end, so no
 * rows carry over between tests. A Gson-parsed FeedData is also sent through Java object streams
 * to check that it serializes together with its nested ad content.
 */
package com.torreren.android.data

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.torreren.android.data.local.db.AppDatabase
import com.torreren.android.data.local.db.DatabaseSource
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.data.model.UserProfile
import com.torreren.android.feed.model.FeedData
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.store.prefs.helper.AppPreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The preferences and the database keep what the app writes under the names its callers read. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DataLayerTest {

    /**
     * The Robolectric application context, used by the preference helpers and by every Room
     * builder in these tests.
     */
    private val context: android.content.Context = RuntimeEnvironment.getApplication()

    @Test
    fun preferencesReturnValuesUnderTheNamesCallersRead() {
        val prefs = AppPreferencesHelper(context, "data_test_pref")
        prefs.deviceName = "user-7"          // saveUserId / saveGuid
        prefs.setAuthToken("token-1")
        prefs.searchQuery = "fcm-2"          // saveUserToken
        prefs.profile = UserProfile().apply { firstName = "Anna" }

        // A second helper on the same name reads the stored values, and the first object is not
        // used again.
        val again = AppPreferencesHelper(context, "data_test_pref")
        // The value written through deviceName is expected back through both refreshToken and
        // getUserId, so these accessors must resolve to the same stored entry.
        assertEquals("user-7", again.refreshToken)
        assertEquals("user-7", again.getUserId())
        assertEquals("token-1", again.getAccessToken())
        assertEquals("fcm-2", again.searchQuery)
        assertEquals("Anna", again.profile.firstName)
    }

    @Test
    fun databaseReturnsWhatADaoInserted() {
        // allowMainThreadQueries lets the blocking calls below run on the test thread; without it
        // Room rejects queries on the main thread.
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        val source = DatabaseSource(db)
        val board = TrendingBoard().apply { boardId = 42; trendingCategory = "summer" }

        // blockingFirst waits for the insert's first emission, so the row exists before the query
        // runs.
        source.saveComments(arrayListOf(board)).blockingFirst()

        // The query goes by category string, and board 42, saved under "summer", must be the only
        // match.
        val loaded = source.loadCommentsByUser("summer").blockingFirst()
        assertEquals(listOf(42), loaded.map { it.boardId })
        db.close()
    }

    @Test
    fun feedRowsKeepTheirSavedFlagAndEmbeddedBlog() {
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        val source = DatabaseSource(db)
        val item = FeedData().apply { itemId = "f1"; homeFeed = TrendingBlog().apply { blogId = 9; title = "Blog" } }

        source.saveBoards(arrayListOf(item)).blockingFirst()
        // The flag is set by item id on the row that saveBoards has already stored under "f1", so
        // these two calls must run in this order.
        source.updateStatus("f1", true).blockingFirst()

        // single() fails unless exactly one row is stored, so the status update must change the
        // row and not add a second one.
        val row = source.loadBoards().blockingFirst().single()
        assertEquals(true, row.isSaved)
        // The fields of the nested TrendingBlog come back in the same row; safe calls are used
        // because homeFeed is nullable.
        assertEquals(9, row.homeFeed?.blogId)
        assertEquals("Blog", row.homeFeed?.title)
        db.close()
    }

    /** A feed item carrying an ad banner goes through Java serialization (a feed page's parcel) and back with its banner. */
    @Test
    fun feedItemWithAdsSurvivesSerialization() {
        val item = Gson().fromJson("""{"id":"ad1","ads_type":"banner","ads_content":[{"title":"Summer sale","occurance":{"type":"daily"},
            "mobile":{"image":"https://img.example/sale.jpg","time_slots":[{"start_time":"09:00","end_time":"18:00"}]}}]}""", FeedData::class.java)
        // The item is written into memory, the stream is closed, and the item is read back from
        // those bytes; writeObject fails unless FeedData and every object nested in it can be
        // serialized.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).apply { writeObject(item); close() } }.toByteArray()
        val back = ObjectInputStream(bytes.inputStream()).readObject() as FeedData
        assertEquals("Summer sale", back.adsContent!![0].title)
        assertEquals("https://img.example/sale.jpg", back.adsContent!![0].mobile!!.image)
    }

    /** A charm the server sends without related items (JSON null) is saved and read back. */
    @Test
    fun charmWithoutRelatedItemsLoadsBack() {
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        val source = DatabaseSource(db)
        // Gson reads the explicit null for related_items into the Charm before the charm reaches
        // the database.
        val charm = Gson().fromJson("""{"charm_id":5,"related_items":null}""", Charm::class.java)

        source.saveCharm(charm).blockingFirst()

        val loaded = source.loadCharms().blockingFirst().single()
        assertEquals(5, loaded.charmId)
        // The loaded charm reports an empty list, not null, for the related items it was saved
        // without.
        assertEquals(emptyList<Int>(), loaded.relatedItems)
        db.close()
    }
}
