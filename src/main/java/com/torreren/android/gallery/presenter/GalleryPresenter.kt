/*
 * Backs the gallery screen: loadGallery reads images, and videos when asked, from MediaStore into
 * folder groups, and the other methods decode, turn, flip, crop and save bitmaps. Slow work goes
 * through run, which does it on the IO scheduler, returns the result to the view on the main
 * thread and keeps the subscription in the shared CompositeDisposable. A failure clears the view's
 * selection and shows its message as a toast. resolveBitmapPath relies on the resolver stored by
 * loadGallery and does nothing before that.
 */
package com.torreren.android.gallery.presenter

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import com.torreren.android.campaign.model.MediaItem2
import com.torreren.android.datamanager.AppStore
import com.torreren.android.gallery.contract.GalleryView
import com.torreren.android.gallery.crop.GalleryFragment
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.imgcropper.CropInfo
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.Single
import io.reactivex.observers.DisposableSingleObserver
import kotlinx.coroutines.Job
import java.io.File
import java.io.FileOutputStream

/**
 * Reads the device's photos (and videos) grouped by folder, loads, turns, flips and crops the
 * picked bitmap off the main thread, and hands each result to the GalleryView.
 */
class GalleryPresenter(
    private val dataManager: AppStore,
    private val compositeDisposable: io.reactivex.disposables.CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<GalleryView>() {

    /**
     * Only handed out through getJob; nothing in this class starts or cancels it.
     */
    private val job = Job()
    private var contentResolver: ContentResolver? = null

    override fun saveUserToken(token: String, isForceReset: Boolean) {
        dataManager.searchQuery = token
    }

    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    fun getUserId(): String = dataManager.refreshToken

    fun getToken(): String = dataManager.themeName

    fun getJob(): Job = job

    /**
     * Groups the media by folder name, newest first. "All" comes first and "Others" (the system
     * picker) last.
     */
    fun loadGallery(resolver: ContentResolver, showVideos: Boolean) {
        contentResolver = resolver
        run({
            // LinkedHashMap keeps insertion order: All first, then folders in order of their
            // newest item, and Others added last.
            val groups = LinkedHashMap<String, ArrayList<MediaItem2>>()
            val all = ArrayList<MediaItem2>()
            groups[ALL_LABEL] = all
            val items = ArrayList<Pair<Long, MediaItem2>>()
            queryMedia(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image", items)
            if (showVideos) queryMedia(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video", items)
            // Newest first by DATE_ADDED, with videos mixed among images: items added at 300, 100
            // and 200 come out as 300, 200, 100.
            for ((_, item) in items.sortedByDescending { it.first }) {
                all.add(item)
                // Items without a folder carry ALL_LABEL, so getOrPut returns the All list itself
                // and the identity check stops a second add; they appear only under All.
                groups.getOrPut(item.caption ?: ALL_LABEL) { ArrayList() }.let { if (it !== all) it.add(item) }
            }
            // The captions only carried the folder names while grouping.
            all.forEach { it.caption = null }
            groups[AppConfig.othersLabel] = ArrayList()
            groups
        }, { view?.showGroupedPhotos(it) })
    }

    private fun queryMedia(resolver: ContentResolver, uri: Uri, type: String, out: ArrayList<Pair<Long, MediaItem2>>) {
        // Columns are read by position below: 0 id, 1 path, 2 display name, 3 folder, 4 date
        // added, 5 duration; reordering this array breaks those reads.
        val projection = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DURATION)
        // A null cursor adds nothing, and use closes the cursor even if a read throws.
        resolver.query(uri, projection, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                // The content URI is the table URI with the row id appended as its last segment.
                val item = MediaItem2(
                    cursor.getString(3) ?: ALL_LABEL, type, cursor.getInt(5),
                    cursor.getString(2) ?: "", cursor.getString(1) ?: "", Uri.withAppendedPath(uri, id.toString())
                )
                out.add(cursor.getLong(4) to item)
            }
        }
    }

    /** Shows the given bitmap, or decodes the file at path when there is none. */
    fun loadBitmap(bitmap: Bitmap?, path: String?) {
        if (bitmap != null) {
            view?.setPreviewBitmap(bitmap)
            return
        }
        // With no path, path!! throws inside the background work and reaches run's toast instead
        // of crashing.
        run({ decodeSampled(path!!) }, { view?.setPreviewBitmap(it) })
    }

    /** Copies a content URI without a file path into a file of the view's, then shows it. */
    fun resolveBitmapPath(uri: Uri?) {
        val resolver = contentResolver
        if (uri == null || resolver == null || view == null) return
        val target = view!!.getOutputFile()
        run({
            // A null stream throws and ends in run's toast; an existing target file is
            // overwritten.
            resolver.openInputStream(uri)!!.use { input -> FileOutputStream(target).use { input.copyTo(it) } }
            target
        }, { (view as? GalleryFragment)?.setCurrentPhoto(it, null) })
    }

    fun rotateBitmap(bitmap: Bitmap) {
        // Each call turns a further 90 degrees, so four calls restore the first orientation.
        run({ transform(bitmap, Matrix().apply { postRotate(90f) }) }, { view?.showCroppedBitmap(it, false) })
    }

    fun flipHorizontal(bitmap: Bitmap) {
        run({ transform(bitmap, Matrix().apply { postScale(-1f, 1f) }) }, { view?.showCroppedBitmap(it, true) })
    }

    /**
     * Crops the shown bitmap to the frame's area (quarter turns in rotation, counted in degrees)
     * and saves it as a JPEG into file.
     */
    fun cropImage(original: Bitmap?, current: Bitmap?, cropInfo: CropInfo, rotation: Int, file: File?) {
        val source = current ?: original ?: return
        if (file == null) return
        run({
            // Whole turns such as 0, 360 or -720 skip the extra bitmap, while 270 or -90 are
            // turned.
            val turned = if (rotation % 360 != 0) transform(source, Matrix().apply { postRotate(rotation.toFloat()) }) else source
            val area = cropInfo.cropper?.cropArea(turned.width, turned.height, 0)
            // A missing or empty area keeps the whole bitmap; otherwise edges are clamped, e.g. on
            // 1000x800 an area at left -10, top 50, 1020 wide, 900 high becomes x 0, y 50, 1000 by
            // 750.
            val cropped = if (area == null || area.width() <= 0 || area.height() <= 0) turned
            else Bitmap.createBitmap(turned, area.left.coerceAtLeast(0), area.top.coerceAtLeast(0),
                area.width().coerceAtMost(turned.width - area.left.coerceAtLeast(0)),
                area.height().coerceAtMost(turned.height - area.top.coerceAtLeast(0)))
            FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file
        }, { view?.onFileSaved(it) })
    }

    private fun transform(bitmap: Bitmap, matrix: Matrix): Bitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

    private fun decodeSampled(path: String): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Doubles sample while half the sampled size still reaches MAX_SIDE: 6000x4000 stops at 2
        // and decodes to 3000x2000. An unreadable file leaves the bounds at -1, so sample stays 1
        // and the null decode throws.
        while (bounds.outWidth / (sample * 2) >= MAX_SIDE || bounds.outHeight / (sample * 2) >= MAX_SIDE) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("Not an image: $path")
    }

    private fun <T : Any> run(work: () -> T, done: (T) -> Unit) {
        // Disposing compositeDisposable drops pending work and its callbacks.
        compositeDisposable.add(Single.fromCallable(work)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(object : DisposableSingleObserver<T>() {
                override fun onSuccess(result: T) = done(result)
                override fun onError(e: Throwable) {
                    view?.clearSelection()
                    view?.showToast(e.localizedMessage)
                }
            }))
    }

    companion object {
        private const val ALL_LABEL = "All photos"
        private const val MAX_SIDE = 2048
    }
}
