package com.torreren.android.data

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.torreren.android.data.local.db.AppDatabase
import com.torreren.android.data.local.db.DatabaseSource
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.data.model.UserProfile
import com.torreren.android.feed.model.FeedData
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.store.prefs.helper.AppPreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The preferences and the database keep what the app writes under the names its callers read. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DataLayerTest {

    private val context: android.content.Context = RuntimeEnvironment.getApplication()

    @Test
    fun preferencesReturnValuesUnderTheNamesCallersRead() {
        val prefs = AppPreferencesHelper(context, "data_test_pref")
        prefs.deviceName = "user-7"          // saveUserId / saveGuid
        prefs.setAuthToken("token-1")
        prefs.searchQuery = "fcm-2"          // saveUserToken
        prefs.profile = UserProfile().apply { firstName = "Anna" }

        val again = AppPreferencesHelper(context, "data_test_pref")
        assertEquals("user-7", again.refreshToken)
        assertEquals("user-7", again.getUserId())
        assertEquals("token-1", again.getAccessToken())
        assertEquals("fcm-2", again.searchQuery)
        assertEquals("Anna", again.profile.firstName)
    }

    @Test
    fun databaseReturnsWhatADaoInserted() {
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        val source = DatabaseSource(db)
        val board = TrendingBoard().apply { boardId = 42; trendingCategory = "summer" }

        source.saveComments(arrayListOf(board)).blockingFirst()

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
        source.updateStatus("f1", true).blockingFirst()

        val row = source.loadBoards().blockingFirst().single()
        assertEquals(true, row.isSaved)
        assertEquals(9, row.homeFeed?.blogId)
        assertEquals("Blog", row.homeFeed?.title)
        db.close()
    }
}
