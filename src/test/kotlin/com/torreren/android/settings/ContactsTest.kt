/*
 * Tests the contacts screen against PhoneContacts, a provider registered under the contacts
 * authority. The screen lists the provider's rows, the search field filters them by name, and a
 * row's invite button starts an SMS intent with that number and the invite link. Other tests
 * round-trip MediaItem through a Parcel, and run the adapter's filter on another thread while
 * scrolling. The last drives the activity lifecycle to check session handling and that destroy
 * detaches the presenter.
 */
package com.torreren.android.settings

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Parcel
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Data
import android.view.View
import android.widget.Filter
import android.widget.Filterable
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.campaign.model.MediaItem
import com.torreren.android.chats.signIn
import com.torreren.android.idleUntil
import com.torreren.android.store.prefs.helper.AppPreferencesHelper
import com.torreren.android.ui.setting.contacts.view.ContactsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import kotlin.concurrent.thread

/** The phone's address book: two contacts with a number each. */
class PhoneContacts : ContentProvider() {
    override fun onCreate() = true
    /**
     * Ignores uri, selection, args and sort, so every query gets the same two rows.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(projection).apply {
            // Needs a non-null projection and fills each requested column by name, in projection
            // order. Unlisted columns get null, every row is typed as a phone number, and STARRED
            // and IN_VISIBLE_GROUP are 1.
            fun row(id: Long, name: String, phone: String) = addRow(projection!!.map {
                when (it) { Data.CONTACT_ID -> id; Data.DISPLAY_NAME -> name; Data.DATA1 -> phone; Data.MIMETYPE -> Phone.CONTENT_ITEM_TYPE; Data.STARRED, Data.IN_VISIBLE_GROUP -> 1; else -> null }
            })
            row(1, "Joanna Paul", "9876543210")
            row(2, "Ravi Kumar", "9123456780")
        }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    @get:Rule val backend = BackendRule()

    /**
     * Reads the attached child views rather than the adapter, so it counts only rows that are laid
     * out.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString().trim() }

    /** Contacts list the phone's contacts, filter by name, and invite one by SMS with the invite link. */
    @Test
    fun filterAndInviteContact() {
        signIn()
        ShadowContentResolver.registerProviderInternal("com.android.contacts", PhoneContacts())
        val contacts = Robolectric.buildActivity(ContactsActivity::class.java).setup().get()
        val list = contacts.findViewById<RecyclerView>(R.id.rvContacts)
        assertTrue(idleUntil { names(list).size == 2 })

        contacts.findViewById<EditText>(R.id.etSearch).setText("ann")
        // The query matches inside the name, not only at its start, so the filter must match
        // substrings.
        assertTrue(idleUntil { names(list) == listOf("Joanna Paul") })

        list.getChildAt(0).findViewById<TextView>(R.id.tvInvite).performClick()
        val sms = shadowOf(contacts).nextStartedActivity
        assertEquals("vnd.android-dir/mms-sms", sms.type)
        // endsWith lets the address carry any prefix before the number.
        assertTrue(sms.getStringExtra("address")!!.endsWith("9876543210"))
        assertTrue(sms.getStringExtra("sms_body")!!.contains("https://link.example/"))
    }

    /** A contact read from the address book comes back whole from a parcel (saved state, extras). */
    @Test
    fun contactSurvivesParcel() {
        // Sets every field except preview, so the round trip shows each one survives and preview
        // stays null.
        val item = MediaItem(1).apply { filePath = "Joanna Paul"; rotation = 1; selected = true; thumbnail = Uri.parse("content://contacts/1/photo"); labels.add("9876543210") }
        val parcel = Parcel.obtain()
        parcel.writeParcelable(item, 0)
        // Rewinds the parcel so the read starts at what was just written.
        parcel.setDataPosition(0)
        val back = parcel.readParcelable<MediaItem>(MediaItem::class.java.classLoader)!!
        parcel.recycle()
        assertEquals(listOf(1L, "Joanna Paul", 1, true, Uri.parse("content://contacts/1/photo"), null, listOf("9876543210")),
            listOf(back.mediaId, back.filePath, back.rotation, back.selected, back.thumbnail, back.preview, back.labels))
    }

    /** Scrolling the contacts while a search runs on the filter's own thread (as Android runs it; Robolectric runs
     *  filters inline) shows the contacts listed until the search's result is published. */
    @Test
    fun scrollWhileSearchRunsKeepsListedContacts() {
        signIn()
        ShadowContentResolver.registerProviderInternal("com.android.contacts", PhoneContacts())
        val contacts = Robolectric.buildActivity(ContactsActivity::class.java).setup().get()
        val list = contacts.findViewById<RecyclerView>(R.id.rvContacts)
        assertTrue(idleUntil { names(list).size == 2 })
        val row = list.getChildAt(0).height   // a list one row high, the second contact below it
        // Shrinks the list to a single row, so the second contact lies below it and the scroll
        // must bind it.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(row, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, list.width, row)

        val filter = (list.adapter as Filterable).filter
        // performFiltering is protected, so it is reached by reflection. Calling it directly does
        // the search without publishing its results.
        val search = Filter::class.java.getDeclaredMethod("performFiltering", CharSequence::class.java).apply { isAccessible = true }
        // join() waits until the search has run on its own thread, so it is finished before the
        // scroll, with nothing published.
        thread { search.invoke(filter, "ann") }.join()
        list.scrollBy(0, row)
        // With no result published, the adapter must still report both contacts.
        assertEquals(2, list.adapter!!.itemCount)
    }

    /** Back on the contacts screen (after the SMS app, say) a refreshed sign-in token is still saved; leaving the
     *  screen detaches it from its presenter. */
    @Test
    fun comingBackKeepsPresenterAndLeavingDetachesIt() {
        signIn()
        ShadowContentResolver.registerProviderInternal("com.android.contacts", PhoneContacts())
        val screen = Robolectric.buildActivity(ContactsActivity::class.java).setup()
        // Leaves the screen and returns to it, as when another app comes to the front.
        screen.pause().stop().restart().start().resume()
        val prefs = AppPreferencesHelper(RuntimeEnvironment.getApplication(), "sampleapp_pref")
        val before = prefs.lastCharm
        // Triggers the expired-session path directly; its effect is seen as a change in lastCharm.
        screen.get().showSessionExpired()
        assertTrue(idleUntil { prefs.lastCharm != before })
        screen.pause().stop().destroy()
        // After destroy, the presenter must no longer hold the activity as its view.
        assertNull(screen.get().contactsPresenter.view)
    }
}
