/*
 * Backs the contacts settings screen. fetchContacts subscribes to queryContacts, which reads the
 * device's contacts Data table once, merges its per-detail rows into one MediaItem per contact id,
 * and emits the filtered list. The list reaches the attached ContactsView on the main thread.
 * Phone and e-mail rows are filtered and de-duplicated by the isValid and isNot helpers, and
 * phones are compared with phoneNumbersMatch. Each subscription is added to the shared
 * CompositeDisposable, so it is disposed along with the presenter's other work. The remaining
 * methods read or write values held by AppStore.
 */
package com.torreren.android.ui.setting.contacts.presenter

import android.content.ContentResolver
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Data
import android.telephony.PhoneNumberUtils
import android.util.Patterns
import androidx.collection.LongSparseArray
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.MediaItem
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.ui.setting.contacts.contract.ContactsView
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import com.androidnetworking.error.ANError

class ContactsPresenter constructor(
    private val dataManager: AppStore,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<ContactsView>() {

    /**
     * Stores the token directly into AppStore's lastCharm field; nothing is sent over the network
     * here.
     */
    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    /**
     * Sends the token with the stored refreshToken through saveFbToken on the io scheduler, and
     * keeps the disposable in compositeDisposable so it is dropped with the presenter.
     */
    override fun saveUserToken(token: String, isSignedIn: Boolean) {
        compositeDisposable.add(
            dataManager
                .saveFbToken(token, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                // the sync result is not used
                .subscribeWith(object : DisposableSingleObserver<StatusResponse>() {
                    override fun onSuccess(t: StatusResponse) {
                    }

                    override fun onError(e: Throwable) {
                    }
                })
        )
    }

    fun getUserName(): String {
        // Falls back to an empty string when themeName is null, so callers never receive null.
        return dataManager.themeName?:""
    }

    /**
     * The query runs on the io scheduler chosen by subscribeOn, and the list reaches the view on
     * the main thread. queryContacts emits once and never signals completion, so onComplete is not
     * expected to run.
     */
    fun fetchContacts(contentResolver: ContentResolver) {
        try {
            queryContacts(contentResolver)
                .observeOn(Schedulers.io())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(object : Observer<ArrayList<MediaItem>> {

                    override fun onSubscribe(d: Disposable) {
                        // Registering the disposable here lets compositeDisposable cancel an
                        // unfinished query when it is cleared.
                        compositeDisposable.add(d)
                    }

                    override fun onNext(response: ArrayList<MediaItem>) {
                        view?.showContacts(response)
                    }

                    override fun onError(throwable: Throwable) {
                        // The view is told about every failure; only ANError instances are also
                        // passed to handleError.
                        view?.showError()
                        if (throwable is ANError) {
                            handleError(throwable)
                        }
                    }

                    override fun onComplete() {

                    }
                })


        } catch (ex: Exception) {
        }

    }

    fun getAuthToken(): String {
        return dataManager.country
    }

    fun getDeviceId(): String {
        return dataManager.refreshToken
    }

    fun getUserPhone(): String {
        return dataManager.countryCode
    }

    fun getFormattedPhone(): String {
        return TorrerenUtils.AnalyticsHelper.format(dataManager.deviceToken)
    }

    /**
     * Loads contacts that have a name and at least one phone number, grouped by contact id.
     */
    private fun queryContacts(contentResolver: ContentResolver): Observable<ArrayList<MediaItem>> {
        // Everything inside create runs on subscription, on the scheduler that subscribeOn
        // selects, and ends with exactly one onNext or one onError.
        return Observable.create { subscriber ->
            try {
                // Keyed by contact id. LongSparseArray keeps its keys sorted, so the emitted list
                // is in ascending contact id order.
                val list = LongSparseArray<MediaItem>()
                val items = ArrayList<MediaItem>()
                val projection = arrayOf(
                    Data.CONTACT_ID, Data.DISPLAY_NAME, Data.STARRED, Data.PHOTO_URI,
                    Data.PHOTO_THUMBNAIL_URI, Data.DATA1, Data.MIMETYPE,
                    Data.IN_VISIBLE_GROUP
                )
                // skip entries whose display name is an e-mail address
                val selection = "${Data.DISPLAY_NAME} NOT LIKE '%@%'"
                // The selection has no placeholders, so no arguments are needed.
                val selectionAy = null
                // Each Data row holds one detail of a contact, so a contact with two phones and
                // one e-mail yields three rows with the same CONTACT_ID, sorted by that id. A NULL
                // display name also fails the NOT LIKE test in SQL, so such rows are skipped.
                val cursor =
                    contentResolver.query(Data.CONTENT_URI, projection, selection, selectionAy, Data.CONTACT_ID)
                // A null cursor or an empty result skips the loop and emits an empty list.
                if (null != cursor) {
                    if (cursor.moveToFirst()) {

                        // Every column looked up here is in the projection, so these indices are
                        // valid.
                        val contactIdColumn = cursor.getColumnIndex(Data.CONTACT_ID)
                        val visibilityColumn = cursor.getColumnIndex(Data.IN_VISIBLE_GROUP)
                        val nameColumn = cursor.getColumnIndex(Data.DISPLAY_NAME)
                        val starredColumn = cursor.getColumnIndex(Data.STARRED)
                        val photoColumn = cursor.getColumnIndex(Data.PHOTO_URI)
                        val thumbnailColumn = cursor.getColumnIndex(Data.PHOTO_THUMBNAIL_URI)
                        val detailType = cursor.getColumnIndex(Data.MIMETYPE)
                        val detailCloumn = cursor.getColumnIndex(Data.DATA1)

                        do {
                            val id = cursor.getLong(contactIdColumn)

                            var item = list.get(id)
                            // Contact-level columns are read only from the first row seen for an
                            // id; later rows of that contact only add phones or e-mails.
                            if (item == null) {
                                item = MediaItem(id)
                                // MediaItem fields are reused: rotation holds IN_VISIBLE_GROUP,
                                // filePath the display name, selected the starred flag, thumbnail
                                // the photo URI and preview the thumbnail URI.
                                item.rotation = cursor.getInt(visibilityColumn)

                                val name = cursor.getString(nameColumn)
                                if (!name.isNullOrEmpty())
                                    item.filePath = name

                                item.selected = cursor.getInt(starredColumn) != 0

                                val photoString = cursor.getString(photoColumn)
                                if (!photoString.isNullOrEmpty())
                                    item.thumbnail = Uri.parse(photoString)

                                val thumbnailString = cursor.getString(thumbnailColumn)
                                if (!thumbnailString.isNullOrEmpty())
                                    item.preview = Uri.parse(thumbnailString)

                                list.put(id, item)
                            }

                            // Rows of any other MIME type only create the item and contribute no
                            // detail.
                            when (cursor.getString(detailType)) {
                                Email.CONTENT_ITEM_TYPE -> {
                                    // fetch emails from contacts
                                    val email = cursor.getString(detailCloumn)
                                    // E-mails go into tags, which must already be a non-null list;
                                    // a null here throws, and the whole query ends in onError.
                                    if (isValidNewEmail(item!!.tags, email)) {
                                        item!!.tags!!.add(email)
                                    }

                                }

                                Phone.CONTENT_ITEM_TYPE -> {
                                    // fetch phones from contacts
                                    val phone = cursor.getString(detailCloumn)
                                    if (phone != null && !phone.isEmpty()) {
                                        // The formatted number, not the raw one, is validated and
                                        // stored, so duplicates are compared in formatted form.
                                        val number = formatNumber(phone)
                                        if (isValidNewPhone(item!!.labels, number)) {
                                            item!!.labels!!.add(number)
                                        }
                                    }
                                }
                            }

                        } while (cursor.moveToNext())
                    }
                    cursor.close()
                }

                // Only contacts with a non-empty name and at least one accepted phone are emitted,
                // so contacts that have only e-mails are dropped.
                val size = list.size()
                for (index in 0 until size) {
                    val entry = list.valueAt(index)
                    if (entry != null && !entry.filePath.isNullOrEmpty() && !entry.labels.isNullOrEmpty())
                        items.add(entry)
                }
                subscriber.onNext(items)
            } catch (ex: Exception) {
                // Any failure, including an exception from the query itself, is wrapped and
                // delivered through onError.
                subscriber.onError(Throwable(ex))
            }
        }
    }

    private fun formatNumber(number: String): String {
        try {
            // Formats the number with a fixed region code, then the regex replace removes every
            // plain space. If formatting throws, the raw input is returned unchanged.
            val phone = PhoneNumberUtils.formatNumber(number, "IN")
            return phone.replace("\\s+", "").replace(" ".toRegex(), "")
        } catch (ex: Exception) {
        }

        return number
    }

    /**
     * Uses exact, case-sensitive string comparison; a null or empty list means the e-mail is new.
     */
    private fun isNotInEmailList(list: ArrayList<String>?, email: String): Boolean {
        if (list != null && !list.isEmpty())
            for (index in list.indices)
                if (email == list[index])
                    return false

        return true
    }

    /**
     * A null phone is compared as an empty string; a null or empty list means the number is new.
     */
    private fun isNotInPhoneList(list: ArrayList<String>?, phone: String?): Boolean {
        if (list != null && !list.isEmpty())
            for (index in list.indices) {
                val number = list[index]
                // countryCode is passed as null, so phoneNumbersMatch removes nothing and compares
                // the numbers as given.
                if (phoneNumbersMatch(number, phone ?: "", null))
                    return false
            }

        return true
    }

    /**
     * Treats two numbers as equal when the shorter one is a suffix of the other,
     * after removing the optional country code from the first number.
     */
    private fun phoneNumbersMatch(
        firstNumber: String,
        secondNumber: String,
        countryCode: String?
    ): Boolean {
        // For example, take "98765" against "0098765". Neither equality test matches, the shorter
        // number has 5 characters, the length difference is 2, and substring(2) of the longer
        // number gives "98765", so the two match. Any shorter number that forms the trailing part
        // of the longer one matches the same way.
        try {
            val countryCodeString = countryCode ?: ""
            if (firstNumber == secondNumber) {
                return true
            }
            var first = firstNumber.replace(countryCodeString, "")
            if (first == secondNumber) {
                return true
            }

            var shorterNumber: String = first
            var longerNumber: String = secondNumber
            if (first.length > secondNumber.length) {
                shorterNumber = secondNumber
                longerNumber = first
            }

            val lengthDifference = Math.abs(longerNumber.length - shorterNumber.length)
            val subNumber = longerNumber.substring(lengthDifference)
            if (subNumber == shorterNumber)
                return true
        } catch (ignored: Exception) {
            // Any exception while comparing counts as a match, so the phone is treated as a
            // duplicate and is not added.
            return true
        }

        return false
    }

    /**
     * An e-mail is accepted only if it is non-empty, fully matches Patterns.EMAIL_ADDRESS and is
     * not already in the list.
     */
    private fun isValidNewEmail(list: ArrayList<String>?, email: String?): Boolean =
        email != null && !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email)
            .matches() && isNotInEmailList(
            list,
            email
        )

    /**
     * A phone is accepted only if it is non-empty, fully matches Patterns.PHONE and no stored
     * number matches it by suffix; any exception rejects it.
     */
    private fun isValidNewPhone(list: ArrayList<String>?, phone: String?): Boolean {
        try {
            return phone != null && !phone.isEmpty() && Patterns.PHONE.matcher(phone)
                .matches() && isNotInPhoneList(
                list,
                phone
            )
        } catch (ignored: Exception) {
            return false
        }

    }

}
