/*
 * Runs a two-step pick-then-describe flow on top of a presenter-backed list of the card's media.
 * setupViews wires the buttons and gets addPhotoPresenter from PresenterComponent.onImageSelected,
 * then attaches it and asks for the card's items. Those items arrive through showSuggestions,
 * which refills the photos list that PhotosAdapter reads. A pick returns to onActivityResult under
 * REQUEST_PICK, which stores mediaPath and mediaType and opens SubmitVideoActivity. Its result,
 * under REQUEST_REASON, calls upload, which queues one UploadItem on UploadService. Like taps
 * update the item in place first and then call the presenter.
 */
package com.torreren.android.addphoto.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.d.e.a.card.CardDetails
import com.torreren.android.di.module.AppModule
import com.torreren.android.feed.widgets.TypedIdItem
import com.torreren.android.injection.presenter.EditProfileModule
import com.torreren.android.injection.presenter.EditProfileView
import com.torreren.android.injection.presenter.PresenterComponent
import com.torreren.android.photo.upload.PhotoUploadPresenter
import com.torreren.android.ui.addphoto.activity.AddSuggestTabActivity
import com.torreren.android.ui.addphoto.activity.VideoUploadActivity.ui.SubmitVideoActivity
import com.torreren.android.ui.addphoto.uploads.service.UploadItem
import com.torreren.android.ui.addphoto.uploads.service.UploadService
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.ui.mainactivity.ui.FlagProvider
import com.torreren.android.ui.photos.activity.PhotosActivity
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * The "Add media" tab of AddSuggestTabActivity: lists the photos and videos already posted on the
 * card, lets the user like them, and adds a new photo or video. The media is picked in
 * PhotosActivity, its reason in SubmitVideoActivity, and UploadService uploads it and posts it.
 */
class AddPhotoFragment : BaseFragment(), EditProfileView, FlagProvider {

    /**
     * Set by PresenterComponent.onImageSelected in setupViews. onDestroy checks isInitialized,
     * because reading it before that assignment throws.
     */
    lateinit var addPhotoPresenter: PhotoUploadPresenter

    private var photosRecycler: RecyclerView? = null
    private var emptyView: TextView? = null
    /**
     * Read directly by PhotosAdapter. showSuggestions refills it in place, and like taps change
     * its items.
     */
    private val photos = ArrayList<CardDetails>()

    /** The picked media, kept between the gallery result and the reason result. */
    private var mediaPath = ""
    /**
     * Either "photo" or "user_video". It chooses the remote folder in upload and whether a file
     * extension is added.
     */
    private var mediaType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the pick saved by onSaveInstanceState, so a recreated fragment still knows the
        // media when SubmitVideoActivity returns. With no bundle or no key, the empty default
        // stays.
        mediaPath = savedInstanceState?.getString("mediaPath") ?: mediaPath
        mediaType = savedInstanceState?.getString("mediaType") ?: mediaType
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("mediaPath", mediaPath)
        outState.putString("mediaType", mediaType)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_add_photo

    override fun setupViews() {
        // The !! calls require rootView to be set when setupViews runs; otherwise they throw.
        photosRecycler = rootView!!.findViewById(R.id.rv_photos)
        emptyView = rootView!!.findViewById(R.id.tv_empty_photos)
        // Both buttons open the same picker. The flag only changes its "showVideos" extra.
        rootView!!.findViewById<View>(R.id.tv_add_photo).setOnClickListener { pickMedia(false) }
        rootView!!.findViewById<View>(R.id.tv_add_video).setOnClickListener { pickMedia(true) }

        // onImageSelected assigns addPhotoPresenter, so this must run before the two lines below
        // use it. context!! throws if the fragment is not attached.
        PresenterComponent.builder()
            .appModule(AppModule(context!!))
            .parentComponent(EditProfileModule())
            .build()
            .onImageSelected(this)
        setPresenter(addPhotoPresenter)
        addPhotoPresenter.attachView(this)

        photosRecycler?.layoutManager = GridLayoutManager(context, 2)
        // Starts with no rows. The list fills when showSuggestions answers loadPhotos.
        photosRecycler?.adapter = PhotosAdapter()
        loadPhotos()
    }

    /**
     * Falls back to 0 when the host is not AddSuggestTabActivity or it has no cardItem. loadPhotos
     * then asks for card 0.
     */
    private fun cardId(): Int = (activity as? AddSuggestTabActivity)?.cardItem?.cardId ?: 0

    /**
     * A missing charm id becomes "" rather than the text "null", because the elvis runs before
     * toString.
     */
    private fun charmId(): String = ((activity as? AddSuggestTabActivity)?.cardItem?.charmId ?: "").toString()

    private fun loadPhotos() {
        showLoading()
        addPhotoPresenter.loadPhotoItems(cardId(), "1")
    }

    private fun pickMedia(videos: Boolean) {
        val intent = Intent(activity, PhotosActivity::class.java)
        intent.putExtra("showVideos", videos)
        startActivityForResult(intent, REQUEST_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or data-less results are ignored. mediaPath and mediaType keep whatever they
        // held before.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_PICK -> {
                // A cropped image comes back as its file path in the data; a video as "path".
                mediaType = if (data.getStringExtra("type") == "video") "user_video" else "photo"
                mediaPath = data.getStringExtra("path") ?: data.data?.path ?: data.data.toString()
                val intent = Intent(activity, SubmitVideoActivity::class.java)
                // Forwards the picked Uri when there is one. Otherwise it builds a file Uri from
                // mediaPath.
                intent.data = data.data ?: Uri.fromFile(File(mediaPath))
                intent.putExtra("contentType", mediaType)
                intent.putExtra("imageUrl", mediaPath)
                startActivityForResult(intent, REQUEST_REASON)
            }
            // A missing comment or option is sent as an empty string.
            REQUEST_REASON -> upload(data.getStringExtra("comment") ?: "", data.getStringExtra("option") ?: "")
        }
    }

    /** Queues the picked media on UploadService under a remote path of its own. */
    private fun upload(comment: String, option: String) {
        val file = File(mediaPath)
        // Example: user id u7 at 1000 millis with clip.mov gives uploads/video/u7_1000.mov. The
        // same clip with no extension gets .mp4. A photo gives uploads/photo/u7_1000, with no
        // extension.
        val remotePath = if (mediaType == "user_video")
            "uploads/video/${addPhotoPresenter.getUserId()}_${System.currentTimeMillis()}.${file.extension.ifEmpty { "mp4" }}"
        else
            "uploads/photo/${addPhotoPresenter.getUserId()}_${System.currentTimeMillis()}"
        val item = UploadItem(remotePath, file, charmId(), cardId().toString(), "", comment, option, mediaType)
        // The toast appears as soon as the item is queued, not when the upload ends.
        UploadService.startUpload(context!!, arrayListOf(item))
        showToast(getString(R.string.upload_started))
    }

    override fun isFlagSet(): Boolean = false

    /**
     * Replaces the whole list and redraws every row. The empty text shows only when the new list
     * has no items.
     */
    override fun showSuggestions(newList: ArrayList<CardDetails>) {
        hideLoading()
        photos.clear()
        photos.addAll(newList)
        photosRecycler?.adapter?.notifyDataSetChanged()
        emptyView?.visibility = if (photos.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * These EditProfileView callbacks do nothing on this tab.
     */
    override fun showProfileSaved(title: String, message: String, titleData: String?, code: Int?) {
    }

    override fun showProfileUpdated(title: String, message: String, titleData: String) {
    }

    override fun setSaveEnabled(status: Boolean) {
    }

    override fun showImageUploaded(title: String, message: String, file: File?) {
    }

    override fun showError(title: String, message: String, detail: String) {
    }

    /**
     * Skipped when the fragment is detached, since the dialog needs the activity.
     */
    override fun showMessage(title: String, message: String) {
        if (activity == null) return
        AlertDialog.Builder(activity!!).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, DismissClickListener).show()
    }

    /**
     * The type is not used. Any URL goes to ACTION_VIEW, and startActivity throws
     * ActivityNotFoundException if no app can open it.
     */
    override fun loadUrl(type: String, url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun onLoadMoreFailed() {
    }

    override fun hideLoading() {
        hideProgress()
    }

    override fun showLoading() {
        showProgress()
    }

    override fun onDestroy() {
        // Guards the lateinit read for a fragment destroyed before setupViews assigned the
        // presenter.
        if (this::addPhotoPresenter.isInitialized) addPhotoPresenter.detachView()
        super.onDestroy()
    }

    private inner class PhotosAdapter : RecyclerView.Adapter<PhotosAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val image: ImageView = view.findViewById(R.id.iv_photo)
            val likes: TextView = view.findViewById(R.id.tv_photo_likes)
            val like: ImageView = view.findViewById(R.id.iv_photo_like)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.view_add_photo_item, parent, false))

        override fun getItemCount() = photos.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = photos[position]
            // Prefers the video thumbnail over imageUrl. Nothing loads if getRequestManager
            // returns null.
            getRequestManager()?.load(item.videoThumbnail ?: item.imageUrl)?.into(holder.image)
            // Shows 0 when likeUsers is null.
            holder.likes.text = "${item.likeUsers?.size ?: 0}"
            holder.like.isSelected = item.isLiked == true
            // Flips the item first and calls the presenter second, so the row changes before the
            // server answers. notifyItemChanged then rebinds only this row.
            holder.like.setOnClickListener {
                val id = item.photoId ?: ""
                if (item.isLiked == true) {
                    item.isLiked = false
                    // Removes every entry carrying the current user's id, so duplicates of that
                    // user go too.
                    item.likeUsers?.removeAll { it.userId == addPhotoPresenter.getUserId() }
                    // Uses the item's own card id, or else the tab's card id, and a missing
                    // content type becomes "photo".
                    addPhotoPresenter.unlikePhoto(id, item.cardId ?: cardId().toString(), item.imageUrl, item.contentType ?: "photo")
                } else {
                    item.isLiked = true
                    // The user's entry is whatever createCharmRequest returns. Once added, the
                    // count shown in the rebound row rises by one.
                    item.likeUsers?.add(addPhotoPresenter.createCharmRequest())
                    addPhotoPresenter.likePhoto(id, item.cardId ?: cardId().toString(), item.charmId ?: charmId(), item.imageUrl, item.contentType ?: "photo")
                }
                notifyItemChanged(position)
            }
            holder.likes.setOnClickListener {
                // Tapping the count posts a TypedIdItem tagged OpenPostLikesBottomSheet with the
                // photo id on the default EventBus. This fragment does not handle the event
                // itself.
                EventBus.getDefault().post(TypedIdItem("OpenPostLikesBottomSheet", item.photoId ?: "", false))
            }
        }
    }

    companion object {
        /**
         * These two request codes let onActivityResult tell the picker result apart from the
         * reason result.
         */
        private const val REQUEST_PICK = 31
        private const val REQUEST_REASON = 32
    }
}
