/*
 * Presenter for a photo-editing screen that loads, flips, rotates, crops and saves bitmaps off the
 * main thread and passes the results to the attached PhotoEditView. Most work runs as RxJava
 * Singles subscribed on schedulerProvider.io() and observed on mainThread(). getBitmapPath instead
 * uses this class's own coroutine scope and switches to Dispatchers.Main before calling the
 * activity. Cropping is a two-step chain: createCropResult builds a CropResult, then
 * saveCropResult writes the cropped image to a file. Session and token values are read from and
 * written to the shared AppStore.
 */
package com.torreren.android.ui.photos.activity.presenter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import com.torreren.android.R
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.ui.photos.activity.editphoto.contract.PhotoEditView
import com.torreren.android.ui.photos.activity.editphoto.view.EditPhotoActivity
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.imgcropper.BitmapLoader
import com.torreren.android.utils.imgcropper.CropCallback
import com.torreren.android.utils.imgcropper.CropInfo
import com.torreren.android.utils.imgcropper.CropResult
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Being a CoroutineScope lets launch in getBitmapPath start coroutines that are children of job.
 */
class EditPhotoPresenter constructor(
        private val dataManager: AppStore,
        private val compositeDisposable: CompositeDisposable,
        private val schedulerProvider: SchedulerProvider
) : BasePresenter<PhotoEditView>(), CoroutineScope {

    /**
     * Parent of every coroutine launched here; nothing in this class cancels it, so getJob2
     * exposes it to whoever owns the presenter.
     */
    private val job = Job()
    /**
     * Rebuilt on each access as job plus Dispatchers.IO, so launched blocks start on the IO pool.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    override fun saveUserToken(token: String, remember: Boolean) {
        // The session request uses the stored refreshToken and runs on the io scheduler; its
        // disposable is added to compositeDisposable so it is disposed along with the others.
        dataManager.fetchSessionInfo(token, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread()).subscribeWith(object : DisposableSingleObserver<StatusResponse>() {
                    override fun onError(e: Throwable) {

                    }

                    override fun onSuccess(t: StatusResponse) {

                    }

                }).apply {
                    compositeDisposable.add(this)
                }
        // Set straight away, without waiting for the request above to finish.
        dataManager.searchQuery = token
    }

    fun getJob2() = job

    fun processAndDisplay(bitmap: Bitmap?, path: String?) {
        try {
            // Both arguments are forced non-null inside the callable, so a null throws on the io
            // thread and reaches the error handler below, which shows some_error.
            Single.fromCallable { BitmapLoader.processBitmap(bitmap!!, Uri.parse(path!!)) }
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({ photo ->
                        view?.setPhotoBitmap(photo)
                    }, {
                        view?.showParseError(R.string.some_error)
                    })
        } catch (e: java.lang.Exception) { }
    }
    /**
     * Without a bitmap, one is loaded from path at the requested 1440 by 1920 size, then handed to
     * processAndDisplay; a bitmap that is already supplied skips the load.
     */
    fun displayImage(bitmap: Bitmap?, path: String?) {
        if(bitmap==null) {
            try {
                Single.fromCallable { BitmapLoader.loadFromPath("$path", 1440, 1920) }
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.mainThread())
                        .subscribe({ bitmapSampled ->
                            processAndDisplay(bitmapSampled, path)
                        }, {
                            view?.showParseError(R.string.some_error)
                        })
            } catch (e: Exception) { }
        }else {
            processAndDisplay(bitmap, path)
        }
    }


    /**
     * Errors from loading or writing show some_error, and running out of memory shows
     * out_of_memory. A null crop or a null path ends with no view callback at all.
     */
    private fun saveCropResult(cropResult: CropResult, path: File?) {
        try {
            cropResult.load(object : CropCallback {
                override fun onSuccess(cropped: Bitmap?) {
                    try {
                        if (cropped != null && path != null) {
                            // WEBP at quality 100; use closes the stream even if compress throws.
                            FileOutputStream(path).use { fos ->
                                cropped.compress(Bitmap.CompressFormat.WEBP, 100, fos)

                                fos.flush()
                            }
                            // Reached only after use has closed the stream, so the file is fully
                            // written when the view gets it.
                            view?.setPhotoFile(path)
                        }
                    } catch (e: IOException) {
                        view?.showParseError(R.string.some_error)
                    }
                }

                override fun onError() {
                    view?.showParseError(R.string.some_error)
                }

                override fun onOutOfMemory() {
                    view?.showParseError(R.string.out_of_memory)
                }

            })
        } catch (e: Exception) {
            view?.showParseError(R.string.some_error)
        }
    }

    /**
     * Returns null unless cropper, original and preview are all present; cropBitmap then ends
     * silently.
     */
    private fun createCropResult(
            original: Bitmap?,
            preview: Bitmap?,
            cropInfo: CropInfo,
            rotation: Int
    ): CropResult? {

        val cropper = cropInfo.cropper
        if (cropper != null && original != null && preview != null) {
            // ratio relates preview size to original size, and an odd rotation compares against
            // the preview's height instead. Example: original width 4000 with a 1000x800 preview
            // gives 4.0 at rotation 0, and 5.0 at rotation 1.
            val ratio: Float = if (rotation % 2 == 0) {
                original.width / preview.width.toFloat()
            } else {
                original.width / preview.height.toFloat()
            }
            // The crop area is measured in preview pixels for the given rotation and is paired
            // with ratio and original in the result.
            val rect = cropper.cropArea(preview.width, preview.height, rotation)
            return CropResult(rect, original, ratio)
        }
        return null
    }

    fun getSavedToken(): String? {
        // An empty string replaces a null themeName, so this never actually returns null.
        return dataManager.themeName ?: ""
    }

    /**
     * Builds the CropResult on io, then saves it from the main thread through saveCropResult.
     */
    fun cropBitmap(
            original: Bitmap?,
            preview: Bitmap?,
            cropInfo: CropInfo,
            rotation: Int,
            outFile: File?
    ) {
        try {
            Single.fromCallable { createCropResult(original, preview, cropInfo, rotation) }
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({ cropResult ->
                        if (cropResult != null) {
                            saveCropResult(cropResult, outFile)
                        }
                    }, {
                        view?.showParseError(R.string.some_error)
                    })
        } catch (e: Exception) {
            view?.showParseError(R.string.some_error)
        }
    }

    /**
     * The same refreshToken that saveUserToken sends along with its session request.
     */
    fun getSessionId(): String {
        return dataManager.refreshToken
    }

    fun flipHorizontal(mBitmap: Bitmap) {
        val matrix = android.graphics.Matrix()
        // A scale of -1 on x mirrors the image left to right; createBitmap returns a new, filtered
        // bitmap, which the view receives with false.
        matrix.setScale(-1F, 1F)
        try {
            Single.fromCallable {
                Bitmap.createBitmap(
                        mBitmap,
                        0,
                        0,
                        mBitmap.width,
                        mBitmap.height,
                        matrix,
                        true
                )
            }
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe { bitmapResult ->
                        if (bitmapResult != null) {
                            view?.showPhotoBitmap(bitmapResult, false)
                        }
                    }
        } catch (e: java.lang.Exception) {
            view?.showParseError(R.string.some_error)
        }

    }

    fun rotateClockwise(mBitmap: Bitmap) {
        val matrix = android.graphics.Matrix()
        // A 90-degree turn swaps the output dimensions, so 1440x1920 becomes 1920x1440; the view
        // receives it with true.
        matrix.postRotate(90F)
        try {
            Single.fromCallable {
                Bitmap.createBitmap(
                        mBitmap,
                        0,
                        0,
                        mBitmap.width,
                        mBitmap.height,
                        matrix,
                        true
                )
            }
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe { photo ->
                        if (photo != null) {
                            view?.showPhotoBitmap(photo, true)
                        }
                    }
        } catch (e: java.lang.Exception) {
            view?.showParseError(R.string.some_error)
        }
    }

    fun getBitmapPath(uri: Uri?) {
        // Runs on Dispatchers.IO. It decodes uri, writes it as JPEG to the view's photo file,
        // reads that file back and hands both to the activity on the main thread.
        launch {
            try {
                // The view must be an EditPhotoActivity. Otherwise the cast throws, the outer
                // catch ends the coroutine and an error is shown instead of a photo.
                val activity = view as EditPhotoActivity
                var bitmap: Bitmap? = null
                // Decoding happens only on API 28 and above. Below that, bitmap stays null,
                // nothing is compressed and bmReturned comes from whatever is already in the file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    bitmap = activity.decodeSampled(uri!!, 1440, 1920)
                }
                val image = try {
                    view?.getPhotoFile()
                } catch (e: IOException) {
                    // Fall back to a time-stamped file in the app's external files directory
                    val timeStamp =
                            SimpleDateFormat(AppConfig.fileTimestampFormat).format(Date())
                    // Used only when getPhotoFile throws IOException. The name is stamped with the
                    // current time in AppConfig.fileTimestampFormat.
                    File(activity.getExternalFilesDir(null), "croped_JPEG_" + timeStamp + ".jpg")
                }

                // A null image or a file that can't be opened throws here and ends in the outer
                // catch.
                val out = FileOutputStream(image)

                try {
                    bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, out)
                } catch (e: FileNotFoundException) {

                }

                out.flush()
                out.close()
                var bmReturned = bitmap
                try {
                    // Decoding the written file gives the activity the bitmap as stored on disk;
                    // if this throws, the in-memory bitmap is kept.
                    bmReturned = BitmapFactory.decodeFile(image?.path)
                } catch (e: Exception) {

                }
                // loadPhotoFile must be called from the main thread, so the coroutine switches
                // there first.
                withContext(Dispatchers.Main) {
                    activity.loadPhotoFile(image, bmReturned)
                }

            } catch (e: java.lang.Exception) {
                // Failures from decoding, opening or writing the file land here and are shown as
                // some_error on the main thread.
                withContext(Dispatchers.Main) {
                    view?.showParseError(R.string.some_error)
                }
            }
        }

    }
}
