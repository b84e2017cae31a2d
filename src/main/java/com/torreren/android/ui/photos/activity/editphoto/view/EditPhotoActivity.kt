/*
 * Lets the user rotate, flip and crop one photo, then writes the crop to a JPEG file and queues
 * that file for upload. The "fileUri" extra is either a file path or, on Android Q and later when
 * it has no dot, a content Uri that the presenter resolves. The presenter answers through
 * PhotoEditView: setPhotoBitmap and showPhotoBitmap replace the preview and source bitmaps
 * together, and setPhotoFile takes the finished file, starts FileUploadService and closes the
 * screen. Injection and attachView in initialize must run before setupListeners and before any
 * presenter call.
 */
package com.torreren.android.ui.photos.activity.editphoto.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Size
import android.view.ViewTreeObserver

import androidx.annotation.RequiresApi

import com.torreren.android.R
import com.torreren.android.di.module.AppModule
import com.torreren.android.services.fileupload.service.FileUploadService
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.photos.activity.editphoto.contract.DaggerEditPhotoComponent
import com.torreren.android.ui.photos.activity.editphoto.contract.EditPhotoModule
import com.torreren.android.ui.photos.activity.editphoto.contract.PhotoEditView
import com.torreren.android.ui.photos.activity.presenter.EditPhotoPresenter
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.imgcropper.CropInfo
import com.torreren.android.utils.imgcropper.CropperView

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import javax.inject.Inject

import kotlin.math.min

import kotlinx.android.synthetic.main.activity_edit_photo.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class EditPhotoActivity : BaseActivity(), PhotoEditView {

    override fun getLayoutResId(): Int
        = R.layout.activity_edit_photo

    @Inject
    lateinit var editPhotoPresenter: EditPhotoPresenter

    /**
     * Reset to 0 for each new source image and passed unchanged to the presenter's cropBitmap.
     */
    private var cropMode = 0

    private var currentFilePath: String? = null

    private var sourceBitmap: Bitmap? = null
    private var previewBitmap: Bitmap? = null
    private var outputFile: File? = null

    private var gridVisible = false

    // memorized crop per current image
    private val cropsByPath = HashMap<String, CropInfo>()

    /**
     * Decodes at half the original width and height. The header listener sets both a sample size
     * and a target size before any pixels are decoded, so a 4000x3000 image comes out at
     * 2000x1500.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    fun decodeSampled(image: Uri, reqWidth: Int, reqHeight: Int): Bitmap {
        val onHeaderDecodedListener =
            ImageDecoder.OnHeaderDecodedListener { decoder, info, source ->
                val originalSize = info.size

                val height = originalSize.height / 2
                val width = originalSize.width / 2
                val min = reqWidth / reqHeight
                // For a 4000x3000 header this is computeSampleSize(size, 2000, 1500), which
                // returns 2 (see computeSampleSize).
                val sampleSize = computeSampleSize(originalSize, width, height)

                decoder.setTargetSampleSize(sampleSize)
                decoder.setTargetSize(width, height)
            }

        val src = ImageDecoder.createSource(contentResolver, image)
        return ImageDecoder.decodeBitmap(src, onHeaderDecodedListener)
    }

    /**
     * If either side exceeds its bound, starts from the smaller of the rounded height and width
     * ratios, otherwise from 1. It then raises the value until the sampled pixel count is no more
     * than twice requestedSize times minSize.
     */
    private fun computeSampleSize(size: Size, requestedSize: Int, minSize: Int): Int {
        val originalHeight = size.height
        val originalWidth = size.width

        var sampleSize = 1
        // Example: 4000x3000 with bounds 2000 and 1500 gives round(3000/1500)=2 and
        // round(4000/2000)=2, so 2. That yields 12,000,000/4 = 3,000,000 pixels, under the cap of
        // 6,000,000, so the loop adds nothing.
        if (originalHeight > minSize || originalWidth > requestedSize) {
            val halfHeight = Math.round(originalHeight.toFloat() / minSize)
            val halfWidth = Math.round(originalWidth.toFloat() / requestedSize)

            sampleSize = min(halfHeight, halfWidth)
        }

        val totalPixels = originalWidth.toFloat() * originalHeight.toFloat()
        val totalReqPixelsCap = 2f * (requestedSize * minSize).toFloat()

        // Grow the sample size until the decoded pixel count fits within twice the requested area.
        while (totalPixels / (sampleSize * sampleSize) > totalReqPixelsCap) {
            sampleSize++
        }

        return sampleSize
    }

    /**
     * Passed to ivPreview in setupListeners. It answers true when a gesture starts and false when
     * it completes.
     */
    class DefaultGridCallback : CropperView.GridCallback {
        override fun onGestureStarted(): Boolean {
            return true
        }

        override fun onGestureCompleted(): Boolean {
            return false
        }
    }

    @Subscribe
    fun onMessageReceive(text: String) {

    }

    /**
     * A null or empty path shows the parse error and changes nothing. Otherwise the given bitmap,
     * which may be null, becomes both preview and source. The crop mode is reset and the presenter
     * is asked to display the image. Any exception becomes a toast.
     */
    private fun setSourceImage(path: String?, bitmap: Bitmap?) {
        try {
            if (path.isNullOrEmpty()) {
                showParseError(R.string.some_error)
                return
            }
            previewBitmap = bitmap

            sourceBitmap = previewBitmap
            currentFilePath = path

            cropMode = 0

            // Clears the old image so it is not shown while the presenter loads the new one.
            ivPreview.setImageBitmap(null)
            editPhotoPresenter.displayImage(previewBitmap, currentFilePath)

        } catch (e: Exception) {
            showToast(e.localizedMessage)
        }
    }

    private fun initialize() {
        DaggerEditPhotoComponent.newBuilder()
            .appModule(AppModule(this))
            .editPhotoModule(EditPhotoModule())
            .build()
            .onEditPhoto(this)
        setPresenter(editPhotoPresenter)
        // Attached before the intent is read, because the calls below reach the presenter, which
        // reports back through this view.
        editPhotoPresenter.attachView(this)

        val path = intent.getStringExtra("fileUri")
        if (path.isNullOrEmpty()) {
            showParseError(R.string.some_error)
        } else {
            // On Q and later, a value with no dot is treated as a content Uri and resolved by the
            // presenter. Anything else is loaded as a file path with no bitmap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !path.contains(".")) {
                editPhotoPresenter.getBitmapPath(Uri.parse(path))
            } else {
                setSourceImage(path, null)
            }
        }
        // Uses !! on app and on the saved token, so a null in either throws here after loading has
        // begun.
        AnalyticsTracker.trackScreenEvent(app!!, editPhotoPresenter.getSessionId(), UserSession.getUserId(), "Screen_Loaded", editPhotoPresenter.getSavedToken()!!)
    }

    fun loadPhotoFile(photoFile: File?, bitmap: Bitmap?) {
        currentFilePath = photoFile?.path

        previewBitmap = bitmap
        loadFromPath(currentFilePath)
    }

    fun loadFromPath(path: String?) {
        // On Q and later a null path throws at path!!. On older versions the check stops before
        // it, and a null path reaches setSourceImage, which shows the parse error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !path!!.contains(".")) {
            setSourceImage(path, previewBitmap)
        } else {
            setSourceImage(path, null)
        }
    }

    fun setupListeners() {
        tvNext.setOnClickListener {
            cropAndUpload()
        }

        ivPreviewBack.setOnClickListener {
            onBackPressed()
        }

        ivPreview.setDebug(true)
        ivPreview.setGridCallback(DefaultGridCallback())

        ivSnap.setOnClickListener { toggleGrid() }
        ivRotate.setOnClickListener {
            // Rotate and flip do nothing until a preview bitmap exists.
            previewBitmap?.let {
                editPhotoPresenter.rotateClockwise(it)
            }
        }
        ivFlip.setOnClickListener {
            previewBitmap?.let {
                editPhotoPresenter.flipHorizontal(it)
            }
        }
    }

    private fun toggleGrid() {
        if (gridVisible) ivPreview.hideGrid()
        else ivPreview.showGrid()
        // Flipped after every tap so the next tap does the opposite. Because it starts false, the
        // first tap shows the grid.
        gridVisible = !gridVisible
    }

    private fun cropAndUpload() {

        // Without a source bitmap, tapping Next does nothing.
        if (sourceBitmap != null) {
            // Tries a timestamped temp file in the Pictures folder. If creating it throws
            // IOException, it falls back to one fixed name in the app's external files root, so
            // the fallback path is the same every time.
            try {
                getPhotoFile()
            } catch (e: IOException) {
                File(getExternalFilesDir(null), "croped_pic.jpg")
            }.also { outputFile = it }

            editPhotoPresenter.cropBitmap(sourceBitmap, previewBitmap, ivPreview.cropInfo, cropMode, outputFile)

        }

    }

    /**
     * Queues the upload with the path under "mFilePath". It then returns the same path as the
     * result's data with RESULT_OK and closes the screen. Uri.parse of a bare path gives a Uri
     * with no scheme.
     */
    override fun setPhotoFile(photoFile: File) {
        val mServiceIntent = Intent(this, FileUploadService::class.java)
        mServiceIntent.putExtra("mFilePath", photoFile.path)
        FileUploadService.enqueue(this, mServiceIntent)

        val intent = Intent()
        intent.data = Uri.parse(photoFile.path)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Replaces both bitmaps, so the next crop uses the rotated or flipped image.
     */
    override fun showPhotoBitmap(bitmap: Bitmap, rotated: Boolean) {
        previewBitmap = bitmap

        sourceBitmap = previewBitmap
        ivPreview.setImageBitmap(previewBitmap)

    }

    @Throws(IOException::class)
    override fun getPhotoFile(): File {
        // The timestamp and createTempFile's own random suffix keep each name distinct.
        val timeStamp: String = SimpleDateFormat(AppConfig.fileTimestampFormat).format(Date())
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            storageDir
        )
    }

    /**
     * Both bitmaps become the new one. Max zoom is twice the view width divided by 1280, so a
     * 1080-pixel-wide view gives 1.6875.
     */
    override fun setPhotoBitmap(bitmap: Bitmap?) {
        previewBitmap = bitmap

        sourceBitmap = previewBitmap

        // Before layout the width is 0. In that case the zoom is set at the first pre-draw, and
        // the listener removes itself so this runs once.
        if (ivPreview.width != 0) {
            ivPreview.setMaxZoom(ivPreview.width * 2 / 1280f)
        } else {
            val vto = ivPreview.viewTreeObserver
            vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    ivPreview.viewTreeObserver.removeOnPreDrawListener(this)
                    ivPreview.setMaxZoom(ivPreview.width * 2 / 1280f)
                    return true
                }
            })
        }

        ivPreview.setImageBitmap(previewBitmap)
        // currentFilePath!! throws if no path is set. A crop stored for this path is reapplied 30
        // ms later, after the view has taken the new bitmap.
        cropsByPath[currentFilePath!!]?.let {
            Handler().postDelayed({ ivPreview.setCropInfo(it, true) }, 30)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_photo)
        // Guarded because onResume registers too, and EventBus rejects registering the same object
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initialize()
        setupListeners()
    }

    override fun onDestroy() {
        editPhotoPresenter.detachView()

        // The view is cleared before recycling, so it no longer draws the bitmaps being freed.
        if (ivPreview != null) {
            editPhotoPresenter.getJob2().cancel()
            ivPreview.setImageBitmap(null)
            previewBitmap?.recycle()
            sourceBitmap?.recycle()
            previewBitmap = null
            sourceBitmap = null
        }

        EventBus.getDefault().unregister(this)
        super.onDestroy()

    }

    override fun onPause() {
        super.onPause()
    }


    override fun onResume() {
        // Attaches again on every resume. The view is detached only in onDestroy.
        editPhotoPresenter.attachView(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.onResume()
    }
}
