/*
 * Runs the add-video screen in two phases. First the user gives a video URL, or the fragment gets
 * a "url" argument or a stored video id, and a progress dialog tracks the upload the presenter
 * runs. When the presenter calls showImages with time data points, the URL form is hidden and a
 * second screen appears. There a seek bar scrubs sprite-sheet thumbnails and the add button
 * captures the current frame plus the drag marker's position into a horizontal list of slots.
 * Pressing submit again uploads those slots. Capture state lives in captureIndex, capturedItems
 * and isCapturing, while exitConfirmed and isFlagSet decide whether a back press leaves or shows
 * the abort dialog.
 */
package com.torreren.android.ui.addsection.addvideo.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.SystemClock
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.torreren.android.R
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.data.model.image.LayoutConfig
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.addsection.contract.AddVideoComponent
import com.torreren.android.ui.addsection.contract.AddVideoModule
import com.torreren.android.ui.addsection.contract.AddVideoView
import com.torreren.android.ui.addsection.presenter.AddVideoPresenter
import com.torreren.android.ui.mainactivity.ui.FlagProvider
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.CustomSnapHelper
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearHorizontalLayoutManager
import com.torreren.android.utils.DragTouchListener
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.ViewBoundsAnimator
import java.util.ArrayList
import javax.inject.Inject
import kotlin.math.ceil
import kotlin.math.roundToInt
import thumbnail.glide.transform.sprite.crop.SpriteTileTransformation

/**
 * Receives presenter callbacks through AddVideoView, is asked by the host through FlagProvider
 * whether it takes the back press, and hears slot removals from the adapter through
 * ImageItemListener.
 */
class AddVideoFragment : BaseFragment(), AddVideoView, FlagProvider, ImageItemListener {

    @Inject
    lateinit var addVideoFragmentPresenter: AddVideoPresenter

    private var loadingDialog: Dialog? = null
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null
    /**
     * Last percentage passed to showProgress, so that answering "No" in the abort dialog can bring
     * the progress dialog back at the same value.
     */
    private var currentProgress = 0

    private var rootLayout: RelativeLayout? = null
    private var firstScreen: LinearLayout? = null
    var urlEditText: EditText? = null
    var submitButton: Button? = null
    private var helpTextView: TextView? = null
    private var backImage: ImageView? = null

    var secondScreen: LinearLayout? = null
    private var touchableFrame: FrameLayout? = null
    private var dragView: View? = null
    var seekBar: SeekBar? = null
    var startTimeView: TextView? = null
    private var endTimeView: TextView? = null

    var mainImage: ImageView? = null
    private var previewImage: ImageView? = null
    private var addImage: ImageView? = null
    var imagesRecycler: RecyclerView? = null
    private var mainConstraint: ConstraintLayout? = null

    private var imageAdapter: ImageItemAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Half the width of the first recycler child, measured on the first capture and used to centre
     * later slots.
     */
    private var centerOffset: Int = 0

    /**
     * Next slot of capturedItems to fill, which is also the number of filled slots; finishCapture
     * raises it and onItemRemoved lowers it.
     */
    var captureIndex = 0
    private var imageCount = 0
    /**
     * True from an accepted add tap until finishCapture or an exception, so a second capture
     * cannot overlap a running animation.
     */
    var isCapturing = false
    /**
     * elapsedRealtime of the last accepted add tap or slot removal; 0 means none yet.
     */
    var lastClickTime: Long = 0

    /**
     * Data point index picked from the seek bar at capture time; it is stored in the slot's
     * columns field.
     */
    var selectedIndex: Int = 0

    /**
     * Once true, isFlagSet stops intercepting, so the next onBackPressed really leaves.
     */
    var exitConfirmed = false
    private  var animatorSet: AnimatorSet?=null

    private var okayView: TextView? = null
    private var successDialog: Dialog? = null

    private var alertDialog: AlertDialog? = null
    /**
     * Time values from showImages; getPositionForProgress binary-searches them, so they must be
     * ascending.
     */
    private var dataPoints: ArrayList<Double>? = null
    var videoId = ""

    private var imageUrl = ""
    /**
     * Reset in showImages; the seconds elapsed since then are logged when the user aborts or the
     * submit succeeds.
     */
    var startTime = System.currentTimeMillis()

    /**
     * Slot list; a LayoutConfig with isEnabled true is a captured slot whose columns, widthRatio
     * and heightRatio hold the data point index and the marker's x and y.
     */
    private var capturedItems: ArrayList<LayoutConfig> = arrayListOf()
    /**
     * previewRect is where the flying preview starts and targetRect is the recycler child it flies
     * to.
     */
    private val previewRect = Rect()
    private val targetRect = Rect()
    /**
     * Marker position copied at tap time and written to the slot when the animation ends, so
     * dragging during the animation does not change the stored point.
     */
    private var captureX = 0f
    private var captureY = 0f
    /**
     * Divisor for imageCount, also passed to the sprite transformation: 25 data points give
     * ceil(25 / 10.0) = 3.
     */
    private var dataPointsTarget = 10.0

    override fun getLayoutResId(): Int
        = R.layout.fragment_add_video


    /**
     * Injects this fragment, attaches the presenter and logs the screen load, then builds the
     * recycler. It next either resumes an upload whose id was stored or acts on the "url"
     * argument.
     */
    private fun initPresenter() {
        val mainComponent = AddVideoComponent.newBuilder()
            .appComponent(AppModule(context!!))
            .addVideoModule(AddVideoModule())
            .build()
        // Fills addVideoFragmentPresenter; every later line here uses it, so this must run first.
        mainComponent.attachVideoFragment(this)
        setPresenter(addVideoFragmentPresenter)
        addVideoFragmentPresenter.attachView(this)

        AnalyticsTracker.trackScreenEvent(app!!, addVideoFragmentPresenter.getAccessToken(), UserSession.getSessionId(), "Screen_Loaded", addVideoFragmentPresenter.getStoredRequestId())
        setupRecycler()

        // A non-empty stored id is an upload that has not yet delivered images, because showImages
        // clears it; the progress dialog is shown at 0 even when offline, but the upload only
        // starts with a network.
        if (addVideoFragmentPresenter.getStoredVideoId().isNotEmpty()) {
            showProgress(0)
            if (isNetworkConnected()) addVideoFragmentPresenter.startUpload(addVideoFragmentPresenter.getStoredVideoId())
        } else {
            val incomingUrl = arguments?.getString("url")
            if (!incomingUrl.isNullOrEmpty()) {
                if (incomingUrl.startsWith("http")) {
                    urlEditText?.setText(arguments?.getString("url"))
                } else {
                    showProgress(0)
                    if (isNetworkConnected()) {
                        addVideoFragmentPresenter.saveVideoId(incomingUrl)
                        addVideoFragmentPresenter.startUpload(incomingUrl)
                    }
                }
            }
        }
    }

    override fun setupViews() {
        rootLayout = rootView!!.findViewById(R.id.rlRootview)
        firstScreen = rootView!!.findViewById(R.id.ll_first_screen)
        backImage = rootView!!.findViewById(R.id.iv_back)
        urlEditText = rootView!!.findViewById(R.id.et_video_url)
        submitButton = rootView!!.findViewById(R.id.submit_video)

        secondScreen = rootView!!.findViewById(R.id.ll_second_screen)
        touchableFrame = rootView!!.findViewById(R.id.frmTouchable)
        dragView = rootView!!.findViewById(R.id.viewDragable)
        seekBar = rootView!!.findViewById(R.id.seekBar)
        startTimeView = rootView!!.findViewById(R.id.tvStartTime)
        endTimeView = rootView!!.findViewById(R.id.tvEndTime)
        mainImage = rootView!!.findViewById(R.id.iv_main)
        previewImage = rootView!!.findViewById(R.id.iv_preview)
        addImage = rootView!!.findViewById(R.id.iv_add)
        imagesRecycler = rootView!!.findViewById(R.id.rvImages)
        mainConstraint = rootView!!.findViewById(R.id.cnst_main)
        helpTextView = rootView!!.findViewById(R.id.tvVideoHelp)

        helpTextView?.text = Html.fromHtml("Here is an explainer <font color='#2290FC'>video</font> for your reference.")
        // Matches the submit button to the text already in the field; the watcher below keeps it
        // in sync afterwards.
        if(urlEditText?.text.toString().isNotEmpty()){
            submitButton?.alpha = 1f
            submitButton?.isEnabled = true
        }else{
            submitButton?.alpha = .2f
            submitButton?.isEnabled = false
        }

        backImage?.setOnClickListener {
            if(activity!=null)
                TorrerenUtils.hideKeyboard(activity!!)
            activity?.onBackPressed()
        }

        urlEditText?.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(urlEditText?.text.toString().isNotEmpty()){
                    submitButton?.alpha = 1f
                    submitButton?.isEnabled = true
                }else{
                    submitButton?.alpha = .2f
                    submitButton?.isEnabled = false
                }
            }

        })
        // The button has two modes, chosen by its label: showImages sets it to the submit string,
        // after which it uploads the captured slots with the main image's size; before that it
        // checks the typed URL and starts a URL upload.
        submitButton?.setOnClickListener {
            if(NetworkUtils.isNetworkConnected(context!!)){
                    if(submitButton!!.text == getString(R.string.submit)){
                        addVideoFragmentPresenter.uploadImages(videoId,capturedItems,mainImage!!.width,mainImage!!.height)
                    }else {
                        val inputUrl = urlEditText?.text.toString()
                        // Only the trimmed text is validated and sent, so surrounding spaces do
                        // not make a valid URL fail.
                        if (URLUtil.isValidUrl(inputUrl.trim())) {
                            if (activity != null)
                                TorrerenUtils.hideKeyboard(activity!!)

                            addVideoFragmentPresenter.uploadVideoUrl(urlEditText?.text.toString().trim())
                            AnalyticsTracker.trackActionClick(app!!,addVideoFragmentPresenter.getAccessToken(), UserSession.getSessionId(), "UploadStartReq",urlEditText?.text.toString(), "Added",addVideoFragmentPresenter.getStoredRequestId())
                        } else {
                            showToast(getString(R.string.invalid_video_url))
                        }
                    }
            }else{
                showToast(getString(R.string.no_internet_connection))
            }
        }

        seekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress counts seconds, so it is shown as a duration and mapped to a data point
                // index whose sprite tile then loads into the main image.
                startTimeView!!.text = formatDuration(progress.toLong())
                val index = getPositionForProgress(progress)
                loadThumbnail(index, mainImage)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        addImage!!.setOnClickListener {
            // Ignore taps that follow the previous one within a second
            try {
                // Debounce: taps at 5000 ms and then 5600 ms differ by 600 < 1000, so the second
                // is dropped and lastClickTime stays 5000.
                if (lastClickTime != 0L && SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return@setOnClickListener
                } else {
                    lastClickTime = SystemClock.elapsedRealtime()
                }
            }catch (ex : Exception){}
            try {
                if (isCapturing) {
                    showToast(getString(R.string.wait_previous_img))
                    return@setOnClickListener
                }
                isCapturing = true

                // captureIndex equal to the list size means every slot is full.
                if (captureIndex >= capturedItems.size) {
                    showToast(getString(R.string.capture_max))
                    isCapturing = false
                    return@setOnClickListener
                }

                // The frame captured is the one under the seek bar now, not the last thumbnail
                // that finished loading.
                selectedIndex = getPositionForProgress(seekBar!!.progress)

                if (isDuplicateCharm()) {
                    showToast(getString(R.string.duplicate_charm))
                    isCapturing = false
                    return@setOnClickListener
                }
                // Position copied before the delayed animation; finishCapture writes these values.
                captureX = dragView!!.x
                captureY = dragView!!.y

                // Starts over with fresh placeholders if the index is out of range or the list
                // grew past five entries.
                if (captureIndex < 0 || captureIndex >= capturedItems.size || capturedItems.size > 5) {
                    captureIndex = 0
                    capturedItems.clear()
                    capturedItems = addVideoFragmentPresenter.createImagePlaceholders()
                    imageAdapter!!.notifyDataSetChanged()
                }
                // Brings the target slot into view for indices 1 to 4; the first slot needs no
                // scroll.
                if (captureIndex > 0 && captureIndex < 5)
                    imagesRecycler!!.smoothScrollToPosition(captureIndex)

                // The fly-in runs 200 ms after the scroll request, on the main thread's Handler.
                Handler().postDelayed({ showPreviewAnimation() }, 200)
            } catch (ex: IllegalArgumentException) {
                isCapturing = false
            } catch (ex: Exception) {
                isCapturing = false
            }

        }
        helpTextView?.setOnClickListener {
            startActivity(Intent(context, HelpVideoActivity::class.java))
            AnalyticsTracker.trackActionClick(app!!,addVideoFragmentPresenter.getAccessToken(), UserSession.getSessionId(), "Video_Help_Click", "","Click",addVideoFragmentPresenter.getStoredRequestId())
        }

        // Runs after the views are bound, because it fills urlEditText and configures
        // imagesRecycler.
        initPresenter()

        dragView!!.setOnTouchListener(DragTouchListener(dragView!!, touchableFrame!!))
    }

    /**
     * Sets up the slot list and adapter; the adapter gets the same list object capturedItems
     * points to at this point. If no request manager is available it returns before creating an
     * adapter.
     */
    private fun setupRecycler() {
        try {
            val list = addVideoFragmentPresenter.createImagePlaceholders()
            capturedItems = list
            val adapter = getRequestManager()
                ?: return
            // imageUrl and imageCount are still empty or zero here; showImages later hands the
            // real values to the adapter through setMainImage.
            imageAdapter = ImageItemAdapter(list, this, adapter, imageUrl, imageCount, dataPointsTarget.toInt(), mainImage!!.width, mainImage!!.height)
            layoutManager = CustomLinearHorizontalLayoutManager(context!!, RecyclerView.HORIZONTAL, false)
            imagesRecycler?.layoutManager = layoutManager
            imagesRecycler?.adapter = imageAdapter
            imagesRecycler?.setHasFixedSize(true)
            val snapHelper: SnapHelper = CustomSnapHelper()
            snapHelper.attachToRecyclerView(imagesRecycler!!)
        }catch (ex : KotlinNullPointerException){  }
    }

    /**
     * max is in seconds: 125 shows as "02:05" at the right end and the bar restarts at 0.
     */
    private fun setupSeekBar(max: Int) {
        seekBar!!.max = max
        seekBar!!.progress = 0
        startTimeView!!.text = formatDuration(0)
        endTimeView!!.text = formatDuration(max.toLong())
    }

    /**
     * Splits whole seconds into fields, with hours only when non-zero: 3725 → 1 h, 2 min, 5 s →
     * "01:02:05", and 125 → "02:05".
     */
    private fun formatDuration(seconds: Long): String {
        val s = seconds.toInt()
        val hrs = s / 3600
        val min = (s % 3600) / 60
        val sec = s % 60
        return if (hrs > 0) "%02d:%02d:%02d".format(hrs, min, sec) else "%02d:%02d".format(min, sec)
    }

    // Binary search for the first data point whose rounded time is past the given progress
    private fun getPositionForProgress(progress: Int): Int {
        // Null or empty data maps to 0. If even the last rounded point is not past the progress,
        // the last index is returned.
        val list = dataPoints ?: return 0
        if (list.isEmpty()) return 0

        val last = list.size - 1
        if (list[last].toString().toDouble().roundToInt() <= progress) return last

        // Example: points 0.4, 1.6, 3.2, 4.9 round to 0, 2, 3, 5. At progress 2, mid 1 gives 2 ≤ 2
        // so low = 2, then mid 2 gives 3 > 2 so pos = 2 and high = 1, and the loop ends with 2. At
        // progress 5 the early check returns 3.
        var low = 0
        var high = last
        var pos = 0
        while (low <= high) {
            val mid = (low + high) / 2
            if (list[mid].toString().toDouble().roundToInt() <= progress) {
                low = mid + 1
            } else {
                high = mid - 1
                pos = mid
            }
        }
        return if (pos == list.size) pos - 1 else pos
    }

    /**
     * Loads the whole sprite image for the video and lets SpriteTileTransformation crop the tile
     * for index out of imageCount images. Int.MIN_VALUE is Glide's original-size value, so the
     * sprite is not scaled before cropping.
     */
    private fun loadThumbnail(index: Int, imageView: ImageView?) {

        val requestBuilder = getRequestManager()!!
                .load(imageUrl)
                .apply(RequestOptions()
                        .override(Int.MIN_VALUE)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(SpriteTileTransformation(index, imageCount, dataPointsTarget.toInt())))
                .listener(object : RequestListener<Drawable> {
                    // After each load the adapter gets the main image's current size; returning
                    // false lets Glide still put the drawable into the view.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        imageAdapter?.setTargetSize(mainImage!!.width, mainImage!!.height)
                        return false
                    }
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        return false
                    }
                })
        // Needs a non-null request manager and view; the !! throws otherwise.
        requestBuilder.into(imageView!!)
    }

    /**
     * A duplicate is a captured slot with the same data point index and exactly the same marker x
     * and y floats; moving the marker by one pixel makes a new capture allowed.
     */
    private fun isDuplicateCharm(): Boolean {
        try {
            val x = dragView!!.x
            val y = dragView!!.y
            return capturedItems.any { it.isEnabled && it.columns == selectedIndex && it.widthRatio == x && it.heightRatio == y }
        }catch (ex : KotlinNullPointerException){}
        return false
    }

    /**
     * Lays the preview over the main image, adding the constraint layout's y offset, and shows the
     * selected frame. It then animates the preview's bounds over 200 ms into a recycler child:
     * child 0 for the first capture, child 1 afterwards.
     */
    private fun showPreviewAnimation() {
        try{
        previewImage!!.layoutParams = RelativeLayout.LayoutParams(
            mainImage!!.width, mainImage!!.height
        )
        previewImage!!.x = mainImage!!.x
        previewImage!!.y = mainImage!!.y + mainConstraint!!.y
        previewImage!!.visibility = View.INVISIBLE

        loadThumbnail(selectedIndex, previewImage)

        previewImage!!.visibility = View.VISIBLE
        previewImage!!.getGlobalVisibleRect(previewRect)

        if (captureIndex == 0) imagesRecycler!!.getChildAt(captureIndex).getGlobalVisibleRect(targetRect)
        else imagesRecycler!!.getChildAt(1).getGlobalVisibleRect(targetRect)

        animatorSet = ViewBoundsAnimator.createBoundsAnimator(
            rootLayout!!, previewImage!!, previewRect, targetRect, 200, 0
        )

        // finishCapture runs on end and on cancel, so isCapturing is cleared either way.
        animatorSet?.start()
        animatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                finishCapture()
            }

            override fun onAnimationCancel(animation: Animator) {
                finishCapture()
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
    }catch (e:Exception){
            // Failure here, for example when the recycler child is missing, clears the flag so
            // capturing can be retried.
            isCapturing = false
    } }

    /**
     * Hides the preview and fills slot captureIndex with the selected index and the saved marker
     * position. It then moves on to the next slot, scrolls it toward the centre and refreshes the
     * submit button; the flag is cleared even when no slot was filled.
     */
    private fun finishCapture() {
        previewImage!!.clearAnimation()
        previewImage!!.visibility = View.GONE

        if (imagesRecycler != null && captureIndex < capturedItems.size) {
            capturedItems[captureIndex].isEnabled = true
            capturedItems[captureIndex].columns = selectedIndex

            if (captureIndex == 0) {
                // Measured on the first capture only, while child 0 is the first slot.
                centerOffset = imagesRecycler!!.getChildAt(captureIndex).width / 2
                imagesRecycler!!.getChildAt(captureIndex).height
            }

            // Offset that centres a slot: a 1000 px recycler and a 200 px child give 500 - 100 =
            // 400, so the slot's left edge sits at 400 and its centre at 500.
            val centerScroll: Int = (imagesRecycler!!.width / 2) - centerOffset
            capturedItems[captureIndex].widthRatio = captureX
            capturedItems[captureIndex].heightRatio = captureY

            imageAdapter!!.notifyItemChanged(captureIndex)
            ++captureIndex

            layoutManager!!.scrollToPositionWithOffset(captureIndex, centerScroll)
            updateSubmitButton()
        }
        isCapturing = false
    }

    /**
     * Submit is usable once at least one slot is filled; a dimmed button cannot be pressed.
     */
    private fun updateSubmitButton() {
        if (captureIndex > 0) {
            submitButton!!.alpha = 1f
            submitButton!!.isEnabled = true
        } else {
            submitButton!!.alpha = 0.5f
            submitButton!!.isEnabled = false
        }
    }
    /**
     * Confirmation for leaving the capture screen or a running upload. "Yes" logs the elapsed
     * time, detaches the presenter and sets exitConfirmed before onBackPressed, so isFlagSet lets
     * the back press through. "No" keeps the fragment open.
     */
    private fun showAbortDialog() {
        if(activity==null)
            return
        val builder = AlertDialog.Builder(activity!!)
        builder.apply {
            setTitle(getString(R.string.abort))
            setMessage(getString(R.string.abort_msg))
            setCancelable(false)
            setPositiveButton("Yes") { _, _ ->
                alertDialog?.dismiss()
                val time = (System.currentTimeMillis() - startTime) / 1000
                var t = formatDuration(time)
                AnalyticsTracker.trackActionClick(app!!,addVideoFragmentPresenter.getAccessToken(), UserSession.getSessionId(), "AddVideo_CharmsView_Time",t,"Observation",addVideoFragmentPresenter.getStoredRequestId())
                addVideoFragmentPresenter.detachView()
                exitConfirmed = true
                activity?.onBackPressed()
            }
            setNegativeButton("No") { _, _ ->
                alertDialog?.dismiss()
                exitConfirmed = false

                // The first screen is still up while uploading; showProgress did not show the
                // dialog while this alert was open, so it is reopened at the last value.
                if (secondScreen?.visibility != View.VISIBLE) {
                    showProgress(currentProgress)
                }

            }
        }

        alertDialog = builder.create()
        alertDialog?.show()

    }

    override fun logEvent(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(app!!,addVideoFragmentPresenter.getAccessToken(), UserSession.getSessionId(),
            eventName, from, localizedMessage,true,addVideoFragmentPresenter.getStoredRequestId())
    }

    /**
     * Logs how long the capture screen was in use before showing the success dialog.
     */
    override fun onCharmRequestSuccess() {

        val time = (System.currentTimeMillis() - startTime) / 1000
        var t = formatDuration(time)
        AnalyticsTracker.trackActionClick(app!!,addVideoFragmentPresenter.getAccessToken(), UserSession.getSessionId(), "AddVideo_CharmsView_Time",t,"Observation",addVideoFragmentPresenter.getStoredRequestId())

        showSuccessDialog()
    }

    /**
     * Builds the dialog once and reshows it later. Both OK and the back key dismiss it and leave
     * with exitConfirmed set. The key listener returns true for every key, so all keys are
     * consumed while it is open.
     */
    fun showSuccessDialog() {
        try {
            if (successDialog == null) {
                val view = layoutInflater.inflate(R.layout.dialog_video_success, null)

                okayView = view.findViewById<View>(R.id.tvOkay) as TextView

                successDialog = Dialog(context!!)
                successDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                successDialog!!.setContentView(view)
                successDialog!!.show()
                successDialog!!.setCanceledOnTouchOutside(false)
            } else if (!successDialog!!.isShowing)
                successDialog!!.show()

            okayView!!.setOnClickListener {
                successDialog!!.dismiss()
                exitConfirmed = true
                activity?.onBackPressed()
            }

            successDialog!!.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    successDialog!!.dismiss()
                    exitConfirmed = true
                    activity?.onBackPressed()
                }
                true
            })
        } catch (ignored: Exception) {
        }
    }

    /**
     * Clears the URL field after the upload starts.
     */
    override fun onUploadStarted() {
        urlEditText!!.setText("")
    }

    /**
     * Takes out the removed slot and appends an empty one, so the list size and the adapter's
     * first five rows stay the same. It also moves captureIndex back by one, never below 0.
     * Updating lastClickTime makes an add tap within a second of a removal get ignored.
     */
    override fun onItemRemoved(position: Int) {
        try {
            lastClickTime = SystemClock.elapsedRealtime()
            capturedItems.removeAt(position)
            capturedItems.add(LayoutConfig())
            if(captureIndex>0)
                --captureIndex
            imageAdapter!!.notifyItemRangeChanged(0,5)
            updateSubmitButton()
        }catch (ex : Exception){}
    }

    override fun logUploadEvent(from: String, eventName: String, errorMessage: String?, errorCode: Int?) {
        AnalyticsTracker.trackMessage(app!!,addVideoFragmentPresenter.getAccessToken(), UserSession.getSessionId(), eventName,
            from, errorMessage, errorCode,true,addVideoFragmentPresenter.getStoredRequestId())
    }

   /**
    * Returning true tells the host this fragment took the back press. That happens only on the
    * second screen before an exit is confirmed, and only when no dialog was open. An open abort or
    * success dialog is instead dismissed and false is returned.
    */
   override fun isFlagSet(): Boolean {
        if(secondScreen?.visibility == View.VISIBLE && !exitConfirmed) {
            if (alertDialog != null && alertDialog?.isShowing!!) {
                alertDialog?.dismiss()
                return false
            }
            if (successDialog != null && successDialog?.isShowing!!) {
                successDialog?.dismiss()
                return false
            }
            exitConfirmed = false
            showAbortDialog()

            return true
        }
        return false
    }

    /**
     * Called when the upload yields data points. It clears the stored id so a restart does not
     * upload again, and closes a pending abort dialog with an "already uploaded" toast. It then
     * switches screens and relabels submit, which changes its click behaviour.
     */
    override fun showImages(data: ArrayList<Double>, vid: String) {
        addVideoFragmentPresenter.saveVideoId("")
        startTime = System.currentTimeMillis()

        if (alertDialog != null && alertDialog?.isShowing!!) {
            alertDialog?.dismiss()
            showToast(getString(R.string.already_uploaded))
        }
        firstScreen!!.visibility = View.GONE
        secondScreen!!.visibility = View.VISIBLE
        submitButton!!.text = getString(R.string.submit)
        dataPoints = data
        videoId = vid
        // 25 points → imageCount 3; the sprite URL is made by putting videoId into the template.
        imageCount = ceil(data.size / dataPointsTarget).toInt()
        imageUrl = "https://assets.media.example/im/preview/%s_out.jpg?tr=cm-pad_resize,q-80,e-sharpen,pr-true".format(videoId)

        imageAdapter!!.setMainImage(imageUrl, imageCount,dataPointsTarget.toInt())

        // The last data point, rounded, is the seek bar's length in seconds; data must not be
        // empty, since its last element is read.
        setupSeekBar(dataPoints!![dataPoints!!.size - 1].roundToInt())
        hideProgress()
    }

    override fun hideProgress() {

        loadingDialog?.cancel()
    }

    override fun canRetry(): Boolean = isNetworkConnected()

    override fun onUploadError() = hideProgress()

    fun isNetworkConnected(): Boolean = NetworkUtils.isNetworkConnected(context!!)

    override fun setProgress(progress: Int) = showProgress(progress)

    /**
     * Creates the progress dialog once and reuses it. While the abort dialog is showing only
     * currentProgress is recorded, and "No" shows it later. Pressing back in this dialog detaches
     * the presenter and leaves with exitConfirmed set.
     */
    fun showProgress(value: Int) {
        try {
            currentProgress = value
            if (alertDialog == null || !alertDialog?.isShowing!!) {
                if (loadingDialog == null) {
                    val view = layoutInflater.inflate(R.layout.dialog_progress, null)
                    progressBar = view.findViewById<View>(R.id.progressBar) as ProgressBar
                    progressText = view.findViewById<View>(R.id.tv_progress) as TextView
                    loadingDialog = Dialog(context!!)
                    loadingDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    loadingDialog?.setContentView(view)
                    loadingDialog?.show()
                    loadingDialog?.setCanceledOnTouchOutside(false)
                } else if (!loadingDialog!!.isShowing)
                    loadingDialog?.show()

                progressBar!!.progress = value
                progressText!!.text = "$value%"

                loadingDialog!!.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ ->
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        loadingDialog!!.dismiss()
                        addVideoFragmentPresenter.detachView()
                        exitConfirmed = true
                        activity?.onBackPressed()

                    }
                    true
                })
            }
        }catch (ex : Exception){}
    }

    override fun onResume() {
        // Attached again on every resume, the pair to the detach in onDestroy and in the exit
        // paths.
        addVideoFragmentPresenter.attachView(this)
        super.onResume()
    }

    /**
     * Dialogs are dismissed and set to null so they are not kept with the old view; showProgress
     * and showSuccessDialog rebuild them when needed.
     */
    override fun onDestroyView() {
        loadingDialog?.dismiss()
        loadingDialog=null
        successDialog?.dismiss()
        successDialog = null
        alertDialog?.dismiss()
        alertDialog = null
        super.onDestroyView()
    }
    override fun onDestroy() {
        addVideoFragmentPresenter.detachView()
        super.onDestroy()
    }

}
