/*
 * Lets the user pick a photo or video from device albums, the camera or the system picker, preview
 * it, and return it to the hosting activity. The presenter loads albums into showGroupedPhotos,
 * which fills the album spinner; choosing an album shows a camera tile plus that album's items in
 * a four-column grid and selects the first real item. Images are handed to the presenter and reach
 * ivPreview through the GalleryView overrides, while rotate, flip and crop are also delegated to
 * the presenter; videos play in an ExoPlayer instead. The shared fields mediaType, selectedItem,
 * currentPath and the two bitmaps decide what Next returns. setupPresenter must run in
 * onActivityCreated before any listener or callback uses galleryPresenter.
 */
package com.torreren.android.gallery.crop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.torreren.android.R
import com.torreren.android.campaign.model.MediaItem2
import com.torreren.android.di.module.AppModule
import com.torreren.android.gallery.contract.DaggerGalleryComponent
import com.torreren.android.gallery.contract.GalleryPresenterModule
import com.torreren.android.gallery.contract.GalleryView
import com.torreren.android.gallery.presenter.GalleryPresenter
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.ui.mainactivity.ui.FlagProvider
import com.torreren.android.ui.photos.activity.PhotosActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.imgcropper.CropInfo
import com.torreren.android.utils.imgcropper.CropperView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import kotlinx.android.synthetic.main.fragment_gallery.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap

class GalleryFragment : BaseFragment(), GalleryView, GalleryEventListener, FlagProvider {

    /**
     * Always answers false to the FlagProvider query.
     */
    override fun isFlagSet(): Boolean {
        return false
    }

    /**
     * Picks a decode sample size so the image fits the requested bounds and stays under twice the
     * requested pixel count. Example: a 4000x3000 image with bounds 1000x750 gives both ratios 4,
     * and 12,000,000 / 16 = 750,000 is under the cap of 1,500,000, so 4 is returned. A panorama of
     * 8000x1000 with bounds 1000x500 starts at min(2, 8) = 2, but 8,000,000 / 4 exceeds the
     * 1,000,000 cap, so the size rises to 3.
     */
    private fun calculateSampleSize(size: Size, bmpWidth: Int, bmpHeight: Int): Int {
        // Raw height and width of image
        val rawHeight = size.height
        val rawWidth = size.width

        // Stays 1 when the image already fits inside the bounds on both sides.
        var inSampleSize = 1

        if (rawHeight > bmpHeight || rawWidth > bmpWidth) {
            // Calculate ratios of height and width to requested height and width
            val heightRatio = Math.round(rawHeight.toFloat() / bmpHeight)
            val widthRatio = Math.round(rawWidth.toFloat() / bmpWidth)

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio

        }

        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into memory. So we need to
        // increase the sample size again
        val totalPixels = rawWidth.toFloat() * rawHeight

        // Anything more than 2x the requested pixels we'll sample down further
        val totalReqPixelsCap = (bmpWidth * bmpHeight).toFloat() * 2

        // Squared because the sample size divides both width and height.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++
        }

        return inSampleSize
    }

    /**
     * Remembers each image's crop rectangle by path, so returning to an image restores its crop.
     * Written in onPhotoSelected and read in setPreviewBitmap.
     */
    private val cropInfoCache = HashMap<String, CropInfo>()
    /**
     * Path of the image now in the preview. It is the key into cropInfoCache.
     */
    private var currentPath: String? = null
    /**
     * Bitmap shown in the preview, which rotate and flip act on.
     */
    private var currentBitmap: Bitmap? = null
    /**
     * Bitmap the crop is taken from. It is reset to the same bitmap whenever a new preview or edit
     * result arrives.
     */
    private var originalBitmap: Bitmap? = null
    /**
     * Passed to the crop call. Reset to 0 for each newly loaded image.
     */
    private var rotationDegrees = 0

    /**
     * Does nothing until an image bitmap is loaded. If the timestamped output file can't be
     * created, it writes to a fixed file name in the app's external files root instead. The file
     * is kept in cameraFile and passed to the presenter together with both bitmaps and the view's
     * crop info.
     */
    private fun cropAndSave() {
        if (originalBitmap!=null) {
            val fileName: File = try {
                getOutputFile()
            } catch (e: IOException) {
                File(activity?.getExternalFilesDir(null), "croped_pic.jpg")
            }
            cameraFile = fileName
            galleryPresenter.cropImage(originalBitmap, currentBitmap, ivPreview.cropInfo, rotationDegrees, cameraFile)
        }
    }

    /**
     * Builds the Dagger component and attaches this view. It then starts loading albums, filtered
     * by the host activity's showVideos flag. The cast to PhotosActivity assumes that activity
     * hosts the fragment. galleryPresenter is lateinit and is read straight after the component
     * call, so that call must leave it set.
     */
    private fun setupPresenter() {
        val component = DaggerGalleryComponent.builder()
                .appModule(AppModule(context!!))
                .galleryPresenterModule(GalleryPresenterModule())
                .build()
        component.onViewAttached(this)
        setPresenter(galleryPresenter)
        galleryPresenter.attachView(this)
        activity?.apply {
            galleryPresenter.loadGallery(contentResolver, (getActivity() as PhotosActivity).showVideos)
        }
        AnalyticsTracker.trackScreenEvent(app!!, galleryPresenter.getUserId(), UserSession.getUserId(), "Screen_Loaded", galleryPresenter.getToken())

    }

    /**
     * An empty or null path shows the generic error and keeps the old preview. Otherwise it stores
     * the path and bitmap, resets rotation, clears the view so the previous image isn't left on
     * screen, and asks the presenter to load. A passed bitmap may be null, in which case the
     * presenter works from the path. Exceptions become a toast.
     */
    private fun loadImage(path: String?, bitmap: Bitmap?) {
        try {
            if (path.isNullOrEmpty()) {
                showParseError(R.string.some_error)
                return
            }
            this.currentBitmap = bitmap
            this.currentPath = path
            this.rotationDegrees = 0
            ivPreview.setImageBitmap(null)
            galleryPresenter.loadBitmap(currentBitmap, currentPath)
        } catch (e: Exception) {

            showToast(e.localizedMessage)

        }
    }


   /**
    * Launches the camera app with request code 1, but only when some activity can handle the
    * capture intent. getOutputFile records the target path in currentImagePath. onActivityResult
    * reads that path back, because the camera result intent is not used for the image location.
    */
   private fun openCamera() {
        if (activity == null) {
            return
        }
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(activity!!.packageManager) != null) {
            try {
                val fileName = getOutputFile()
              cameraFile = fileName ?: return
            } catch (e: IOException) {
                showToast("Camera folder not found in your mobile please open your camera and take a pic!")
                return
            }

            var photoURI: Uri? = null
            try {

                // Wraps the file in a content URI through the app's FileProvider authority, so the
                // camera app is allowed to write into the app's private Pictures directory.
                photoURI = FileProvider.getUriForFile(context!!, "com.torreren.android.provider", cameraFile!!)
            } catch (ex: IOException) {
            }

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(takePictureIntent, 1)
        }

    }
    
    /**
     * Opens the system image picker. Its result arrives in onActivityResult under request code 2.
     */
    private fun openImagePicker() {
        val pickPhoto = Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        pickPhoto.type = "image/*"
        startActivityForResult(pickPhoto, 2)
    }



    lateinit var galleryPresenter : GalleryPresenter
    /**
     * Read outside the fragment but set only here: "image" or "video", chosen by the last
     * selection. It decides what Next returns and whether lifecycle calls touch the player.
     */
    var mediaType = "image"
        private set
    var videoUri: Uri? = null
        private set
    var mediaPath = ""
        private set
    private lateinit var galleryAdapter: PhotoGalleryAdapter
    private var mediaItems: ArrayList<MediaItem2>? = null
    var exoPlayer: SimpleExoPlayer? = null
        private set
    /**
     * Saved by releasePlayer. startVideoPlayback resets it to 0, so each video starts from the
     * beginning.
     */
    private var playbackPosition: Long = 0


    /**
     * One bandwidth meter is created lazily and shared by the adaptive track selection of every
     * player this fragment builds.
     */
    private val dataSource: DefaultBandwidthMeter by lazy { DefaultBandwidthMeter() }
    private val dataSourceFactoryLazy: AdaptiveTrackSelection.Factory by lazy {
        AdaptiveTrackSelection.Factory(dataSource)
    }
    /**
     * Volume to restore when unmuting. It is captured just before the player is muted.
     */
    private var volume: Float = 0.5f

    private fun prepareVideo(uri: Uri) {
        val mediaSource = buildMediaSource(uri)
        this.exoPlayer?.prepare(mediaSource)
    }

    /**
     * Builds an extractor source over a default data source factory, which can read local file and
     * content URIs. The string is the user agent.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        val dataSourceFactory = DefaultDataSourceFactory(activity, "Snapvale")
        return ExtractorMediaSource.Factory( dataSourceFactory).createMediaSource(uri)
    }

    private var muted  = false

    /**
     * Creates a fresh player for each video; callers release the previous one first. Playback
     * starts right away but muted: the volume is set to 0.5, saved into volume, then set to 0, and
     * the mute icon shows "off". The player view is made visible only once the player reports
     * STATE_READY.
     */
    private fun startVideoPlayback(uri: Uri) {
        playbackPosition = 0

        muted = false
        val audioAttributes = AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MOVIE)
                .build()
        exoPlayer = ExoPlayerFactory.newSimpleInstance(context!!, DefaultRenderersFactory(context!!), DefaultTrackSelector(dataSourceFactoryLazy), DefaultLoadControl())
        prepareVideo(uri)
        simpleExoPlayerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
        exoPlayer?.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
        simpleExoPlayerView?.player = exoPlayer

        val muteButton = simpleExoPlayerView?.findViewById<ImageButton>(R.id.exo_mute)
        if (muteButton != null) {
            // Toggles mute. Unmuting restores the saved volume; muting saves the current volume
            // first, then sets it to 0.
            muteButton.setOnClickListener {

                if(muted){
                    muteButton.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_volume_up_white_24dp))
                    exoPlayer?.volume = volume
                    muted =false
                }
                else{
                    muteButton.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_volume_off_white_24dp))
                    volume = exoPlayer?.volume!!
                    exoPlayer?.volume = 0f
                    muted = true
                }
            }
        }
        exoPlayer?.seekTo(this.playbackPosition)
        exoPlayer?.playWhenReady = true
        exoPlayer?.setAudioAttributes(audioAttributes)
        exoPlayer?.volume = 0.5f
        if (muteButton != null) {
            muteButton.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_volume_off_white_24dp))
        }
        volume = exoPlayer?.volume!!
        exoPlayer?.volume = 0f
        muted = true
        exoPlayer?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    simpleExoPlayerView!!.visibility = View.VISIBLE
                }
            }


            override fun onLoadingChanged(flag: Boolean) {

            }

            override fun onSeekProcessed() {

            }

            override fun onPositionDiscontinuity(value: Int) {

            }

            override fun onRepeatModeChanged(repeatMode: Int) {

            }

            override fun onShuffleModeEnabledChanged(enabled: Boolean) {

            }

        })

    }
    /**
     * Target file for the camera capture or the crop output.
     */
    private var cameraFile: File? = null

    /**
     * Item currently shown. On API 29 and above, its caption doubles as a cache for the resolved
     * file path.
     */
    private var selectedItem: MediaItem2? = null

    /**
     * A null list throws. Otherwise it fills the grid with four columns and auto-selects index 1,
     * the first real item, because callers put the camera tile at index 0. A video item starts
     * playback and hides the image frame. An image item stops any player and asks the presenter to
     * resolve the bitmap from its URI.
     */
    private fun displayMediaItems(items: ArrayList<MediaItem2>?) {
        mediaItems = items
        if (items != null) {
            galleryAdapter = PhotoGalleryAdapter(items,
                    this,
                    screenWidth, deviceId ?: "", app!!.getVersion())
            rvGallery?.layoutManager = GridLayoutManager(activity,4)
            rvGallery.adapter = galleryAdapter
            galleryAdapter.notifyDataSetChanged()
            selectedItem = mediaItems!![1]
            if(selectedItem!!.type=="video") {
                if (selectedItem!!.imageUri!= null) {
                    mediaType = "video"
                    videoUri = selectedItem!!.imageUri
                    mediaPath = selectedItem!!.path
                    val duration: Long = selectedItem!!.duration.toLong()
                    releasePlayer()
                    top_frame?.visibility=View.INVISIBLE
                    startVideoPlayback(videoUri!!)
                } else {
                    showToast(getString(R.string.video_path_not_found))
                }
            }
            else{
                mediaType = "image"
                releasePlayer()
                simpleExoPlayerView?.visibility=View.GONE
                top_frame?.visibility=View.VISIBLE
                galleryPresenter.resolveBitmapPath(selectedItem?.imageUri)

            }
        } else {
            throw NullPointerException()
        }
    }

    private var gridVisible = false

    /**
     * Flips the flag on every tap, choosing showGrid or hideGrid from the value before the flip.
     */
    private fun toggleCropGrid() {
        if (gridVisible) {
            ivPreview.showGrid()
        } else {
            ivPreview.hideGrid()
        }
        gridVisible = !gridVisible
    }

    /**
     * Absolute path of the last file from getOutputFile. Request code 1 in onActivityResult turns
     * it into the image to load.
     */
    private var currentImagePath: String = ""

    /**
     * Ignores the argument and always passes true, so the fragment instance is retained across
     * configuration changes.
     */
    override fun setRetainInstance(retain: Boolean) {
        super.setRetainInstance(true)
    }

    /**
     * Wraps a bare URI in a new image MediaItem2 with an empty path. It stops any video and loads
     * the URI's path. A null URI leads to the error toast in loadImage.
     */
    private fun loadImageFromUri(uri : Uri?){
        mediaType="image"
        val selectedItem = MediaItem2()
        selectedItem.type = "image"
        selectedItem.name=uri.toString()
        selectedItem.path=""
        selectedItem.imageUri=uri
        this.selectedItem = selectedItem
        releasePlayer()
        simpleExoPlayerView?.visibility= View.GONE
        top_frame?.visibility=View.VISIBLE
        loadImage(uri?.path,null)
    }

    private fun handleSelectedUri(uri: Uri?) {
        loadImageFromUri(uri)

    }
    
    /**
     * Only checks the URI's path component as a local file. A content URI whose path is not a real
     * file gives false.
     */
    private fun fileExists(uri : Uri):Boolean{
        return File(uri.path).exists()
    }

    /**
     * Saves the crop of the image being left, keyed by its path, before switching. The camera tile
     * is recognised by its name. On API 29 and above the item's path may be empty. In that case a
     * caption, holding a path resolved earlier, is loaded directly; otherwise the presenter
     * resolves the path from the item's URI. Below API 29 the path is always used.
     */
    override fun onPhotoSelected(item: MediaItem2, position: Int) {
        currentPath?.let { path -> ivPreview.cropInfo?.let { cropInfoCache[path] = it } }

        if (item.name == "OpenCameraTorreren") {
            openCamera()
        } else if (item.type=="video") {
            if (item.imageUri != null) {
                mediaType = "video"
                videoUri = item.imageUri
                mediaPath = item.path
                val duration: Long = item.duration.toLong()
                releasePlayer()
                top_frame?.visibility=View.INVISIBLE
                startVideoPlayback(videoUri!!)
            } else {
                showToast(getString(R.string.video_path_not_found))
            }

        }
        else{
            mediaType = "image"
            selectedItem = item
            releasePlayer()
            simpleExoPlayerView?.visibility=View.GONE
            top_frame?.visibility=View.VISIBLE
            if (android.os.Build.VERSION.SDK_INT >=29) {
                if(selectedItem?.path.toString().length==0) {
                    if (selectedItem?.caption.isNullOrEmpty()) {
                        galleryPresenter.resolveBitmapPath(item.imageUri)
                    } else {
                        loadImage(selectedItem?.caption, null)
                    }
                }else{
                    loadImage(selectedItem?.path,null)
                }
            }
            else {
                loadImage(selectedItem?.path,null)
            }
        }


    }

    /**
     * Decodes the image through ImageDecoder with a target size that fits inside width x height
     * and keeps the aspect ratio. Images already within bounds keep their size. Example: a
     * 4000x2000 image (ratio 2) with 1000x1000 bounds (ratio 1) is width-limited, so w = 1000 and
     * h = 1000 / 4000 * 2000 = 500. The sample size then comes from calculateSampleSize(4000x2000,
     * 1000, 500) = 4.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    fun decodeScaledBitmap(image: Uri, width: Int, height: Int) = ImageDecoder.decodeBitmap(ImageDecoder.createSource(activity!!.contentResolver,image )) { decoder, info, _ ->
        val size = info.getSize()
        var h = size.height
        var w = size.width
        // Original dimensions, kept for scaling after h and w are reassigned
        val rawWidth = w.toFloat()
        val rawHeight = h.toFloat()
        val ar = rawWidth / rawHeight
        // Aspect ratio of the bounds, compared with the image's to pick the limiting side.
        val maxAr = width.toFloat() / height
        if (h > height || w > width) {
            when {
                // The image is taller than the bounds' shape, so height is the limiting side and
                // width is scaled by the same factor.
                ar < maxAr -> {
                    h = height
                    w = (h / rawHeight * rawWidth).toInt()
                }
                ar > maxAr -> {
                    w = width
                    h = (w / rawWidth * rawHeight).toInt()
                }
                else -> {
                    h = height
                    w = width
                }
            }
        }
        decoder.setTargetSampleSize(calculateSampleSize(size, w, h))
        decoder.setTargetSize(w, h)
    }
    
    /**
     * Hides the loading placeholder, then fills the spinner with album names in the map's
     * insertion order. An empty or null map shows the generic error.
     */
    override fun showGroupedPhotos(map: LinkedHashMap<String, ArrayList<MediaItem2>>) {
        clearSelection()
        if (!map.isNullOrEmpty()) {
            val keys: Array<String> = map.keys.toTypedArray()
            val adapter = ArrayAdapter(context!!, R.layout.gallery_spinner_item,
                    keys)
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
            spinDirectory?.adapter = adapter
            spinDirectory?.onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The special "others" entry opens the system picker instead of showing an
                    // album.
                    if (keys[position] == AppConfig.AppConfigCompanionInstance.othersLabel) {
                        openImagePicker()

                    } else {
                        tvHeading?.text = keys[position]
                        val data = map.get(keys[position])
                        // Copies the album's list so that inserting the camera tile does not
                        // change the list held in the map.
                        val items = ArrayList(data!!)
                        val selectedItem = MediaItem2()
                        selectedItem.name="OpenCameraTorreren"
                        // The entry named "OpenCameraTorreren" is the camera tile;
                        // onPhotoSelected recognises it by that name.
                        items.add(0,selectedItem)
                        displayMediaItems(items)
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {

                }
            })
        } else {
            showParseError(R.string.some_error)
        }
    }
    
    /**
     * Returns the saved crop to the host activity as type "image", with the file path parsed into
     * the result Uri, then finishes the activity.
     */
    override fun onFileSaved(photoFile: File) {
        val returnIntent = Intent()
        returnIntent.putExtra("type", "image")
        returnIntent.data = Uri.parse(photoFile.path)
        activity?.setResult(Activity.RESULT_OK, returnIntent)
        activity?.finish()

    }

    /**
     * Replaces both bitmaps so that a later crop, rotate or flip starts from the edited image.
     */
    override fun showCroppedBitmap(bitmap: Bitmap, isFlipped: Boolean) {
        currentBitmap = bitmap
        originalBitmap = bitmap
        ivPreview.setImageBitmap(currentBitmap)
    }



    override fun getLayoutResId(): Int {
        return R.layout.fragment_gallery
    }

    override fun setupViews() {

    }
    /**
     * Hides and stops the shimmer placeholder. The !! throws if the view is not inflated.
     */
    override fun clearSelection() {
        shimmer_view_container!!.visibility=View.GONE
        shimmer_view_container!!.stopShimmer()
    }

    /**
     * Records the resolved file and bitmap, then loads the preview through updatePhotoPath.
     */
    fun setCurrentPhoto(file: File?, bitmap: Bitmap?) {
        currentPath = file?.path
        currentBitmap = bitmap
        updatePhotoPath(currentPath)
    }

    /**
     * Same branching as the image case in onPhotoSelected. On API 29 and above, with an empty path
     * and no caption, the resolved path is stored into the item's caption. The bitmap is passed
     * along only in that case, so a later selection of the same item loads from the caption. A
     * null selectedItem makes toString() yield "null", which is not empty, so the path branch is
     * taken.
     */
    fun updatePhotoPath(path: String?) {
        if (android.os.Build.VERSION.SDK_INT >=29) {
            if(selectedItem?.path.toString().length==0) {
                if (selectedItem?.caption.isNullOrEmpty()) {
                    selectedItem?.caption = path
                    loadImage(selectedItem?.caption, currentBitmap)
                } else {
                    loadImage(selectedItem?.caption, null)
                }
            }else {
                loadImage(selectedItem?.path, null)
            }
        }
       else {
            loadImage(selectedItem?.path, null)
        }
    }

    /**
     * Creates a uniquely named, timestamped JPEG in the app's external Pictures directory;
     * createTempFile adds random characters, so names don't collide. It also records the absolute
     * path in currentImagePath as a side effect. It throws IOException if the file can't be
     * created.
     */
    @Throws(IOException::class)
    override fun getOutputFile(): File {
        val timeStamp = SimpleDateFormat(AppConfig.fileTimestampFormat).format(Date())
        val storageDir = getActivity()?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val imageFile = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir)
        currentImagePath = imageFile.absolutePath
        return imageFile
        
    }

    
    /**
     * Runs presenter setup before the listeners, because the click handlers call galleryPresenter.
     * The registration check keeps the bus from registering the fragment twice, since onResume
     * also registers it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupPresenter()
        setupListeners()
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }
    
    /**
     * Only RESULT_OK is handled, so a cancelled camera or picker leaves the preview unchanged.
     * Request code 1 loads the camera file from currentImagePath. Request code 2 uses the picked
     * URI directly when its path is a real file. Otherwise it reads the MediaStore DATA column for
     * a file path. As a last resort it scans the cursor's values by index for a string containing
     * "/storage" and a dot. Any failure, including OutOfMemoryError, ends in the same "image path
     * not found" toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            try {
                Uri.parse("currentImagePath")
                if (requestCode == 1) {
                    handleSelectedUri(Uri.parse(currentImagePath))
                } else if (requestCode == 2 && data != null) {
                    val imguri = data.data!!
                    if(fileExists(imguri)){
                        if (fileExists(imguri)) {
                            handleSelectedUri(imguri)
                        } else {
                            showToast(getString(R.string.img_path_not_found))
                        }
                    }
                    else {

                        // Get the file path of the picked content from the media store
                        val cursor = context!!.contentResolver.query(data.data ?: return, null, null, null, null) ?: return
                        cursor.use {
                            val columnIndex: Int = it.getColumnIndex(MediaStore.Images.Media.DATA)
                            it.moveToFirst()
                            val name = it.getString(columnIndex)
                            if (name.isNullOrEmpty()) {
                                return
                            }
                            val uri = Uri.parse(name)
                            if (fileExists(uri)) {
                                handleSelectedUri(uri)
                            } else {

                                val total = it.count
                                if (0 <= total) {
                                    for (i in 0..total) {
                                        val subname = it.getString(i)
                                        if (subname.contains("/storage") && subname.contains(".")) {
                                            handleSelectedUri(Uri.parse(subname))
                                            return
                                        }
                                    }
                                }
                                if (fileExists(uri)) {
                                    handleSelectedUri(uri)
                                } else {
                                    showToast(getString(R.string.img_path_not_found))
                                }

                            }
                        }


                    }
                }
            }
            catch (e: NullPointerException) {
                showToast(getString(R.string.img_path_not_found))
            }
            catch (e: FileNotFoundException) {
                showToast(getString(R.string.img_path_not_found))
            }
            catch (e: OutOfMemoryError) {
                showToast(getString(R.string.img_path_not_found))
            }
            catch (e: ArrayIndexOutOfBoundsException) {
                showToast(getString(R.string.img_path_not_found))
            } catch (e: IndexOutOfBoundsException) {
                showToast(getString(R.string.img_path_not_found))
            }
            catch (e: Exception) {
                showToast(getString(R.string.img_path_not_found))
            }
            
        }
    }
    
    /**
     * Sets both bitmaps and caps zoom at twice the view width over 1280; a 1080-pixel-wide view
     * gives 2160 / 1280 = 1.6875. Before the first layout the width is 0, so a one-shot pre-draw
     * listener applies the cap once the width is known. A cached crop for currentPath is reapplied
     * 30 ms later on this thread's Handler, after the new bitmap is set.
     */
    override fun setPreviewBitmap(bitmap: Bitmap?) {
        currentBitmap = bitmap
        originalBitmap = bitmap
        if(ivPreview.width!=0) {
            ivPreview.setMaxZoom(ivPreview.width * 2 / 1280F)
        }else{
            ivPreview.getViewTreeObserver().addOnPreDrawListener(
                    object : ViewTreeObserver.OnPreDrawListener {
                        // Removes itself first so it runs only once.
                        override fun onPreDraw(): Boolean {
                            ivPreview.getViewTreeObserver()
                                    .removeOnPreDrawListener(this)
                            ivPreview.setMaxZoom(ivPreview.width *2 / 1280F)
                            return true
                        }
                    })
        }
        ivPreview.setImageBitmap(currentBitmap)
        val cropInfo = cropInfoCache[currentPath!!]
        if (cropInfo != null) {
            Handler().postDelayed({
                ivPreview.setCropInfo(cropInfo, true)
            }, 30)
        }
    }


    fun setPreviewShown(show: Boolean) {
    }


    /**
     * Fixed answers for the cropper's gesture callbacks: true when a gesture starts, false when it
     * completes.
     */
    class CropGridCallback : CropperView.GridCallback {

        override fun onGestureCompleted(): Boolean {
           return false
        }

        override fun onGestureStarted(): Boolean {
            return true
        }
    }
    
    /**
     * Wires the toolbar and editing buttons. Next returns a video straight to the activity with
     * its type, path and URI, while an image goes through cropAndSave and comes back via
     * onFileSaved. Rotate and flip do nothing until a bitmap is loaded.
     */
    private fun setupListeners() {
        ivBack?.setOnClickListener {
            activity?.onBackPressed()
        }
        
        tvNext.setOnClickListener {
            if(mediaType == "video"){

                val returnIntent = Intent()
                returnIntent.putExtra("type", mediaType)
                returnIntent.putExtra("path",mediaPath)
                returnIntent.data = videoUri
                activity?.setResult(Activity.RESULT_OK, returnIntent)
                activity?.finish()
            }
            else {
                cropAndSave()
            }
        }

        // Resets to an image item with no URI and stops any video.
        ivPreviewBack.setOnClickListener {
            setPreviewShown(false)
            loadImageFromUri(null)
        }
        
        // Reuses Next's logic so both buttons behave the same.
        tvNextPreview.setOnClickListener {
            tvNext.performClick()
        }

        ivPreview.setDebug(true)
        ivPreview.setGridCallback(CropGridCallback())
        ivSnap.setOnClickListener {
            toggleCropGrid()
        }
        ivRotate.setOnClickListener {
            if (currentBitmap != null) {
                galleryPresenter.rotateBitmap(currentBitmap!!)
            }
        }
        ivFlip.setOnClickListener {
            if (currentBitmap != null) {
                galleryPresenter.flipHorizontal(currentBitmap!!)
            }
        }
        
    }

    /**
     * Inflates the layout and hands it to the base class as the root view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_gallery,container, false)
        setRootView(rootView)
        
        return rootView
    }
    
    /**
     * Gives the class a subscriber method, since EventBus.register throws for a class that has
     * none. Received strings are ignored.
     */
    @Subscribe
    fun onMessageReceive(text: String) {

    }
    
    /**
     * Detaches first so the presenter stops calling back. The view is cleared before the bitmaps
     * are recycled, so it never draws a recycled bitmap. The presenter's job is cancelled in the
     * same block. The player is released only when a video was last selected.
     */
    override fun onDestroy() {
        galleryPresenter.detachView()
        // Make sure we clean up our bitmaps so that memory does get collected
        if (ivPreview != null) {
            galleryPresenter.getJob().cancel()
            ivPreview.setImageBitmap(null)
            currentBitmap?.recycle()
            originalBitmap?.recycle()
            currentBitmap = null
            originalBitmap = null
        }
        if (mediaType == "video") {
            releasePlayer()
        }

        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Pauses without releasing, so the player and its position survive until onResume.
     */
    override fun onPause() {
        super.onPause()
        if (mediaType == "video") {
            pauseVideo()
        }
    }

    /**
     * Reattaches the presenter and re-registers the bus if needed, then resumes playback of a
     * paused video.
     */
    override fun onResume() {
        galleryPresenter.attachView(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (mediaType == "video") {
            resumeVideo()
        }
        super.onResume()
    }

    fun pauseVideo(){
        exoPlayer?.playWhenReady = false
        exoPlayer?.playbackState
    }
    /**
     * Saves the position, releases the player's resources and drops the reference. Safe to call
     * when no player exists.
     */
    fun releasePlayer() {
        if(exoPlayer!=null) {
            playbackPosition = exoPlayer?.currentPosition!!
            exoPlayer?.release()
            exoPlayer = null
        }
    }

    fun resumeVideo(){
        exoPlayer?.playWhenReady = true
        exoPlayer?.playbackState

    }

}
