/*
 * Screen where the user first picks a model picture and then previews it against colour shades.
 * onCreate inflates the layout, wires the back and add buttons, then initData injects the
 * presenter, attaches this view, logs the screen load, reads the charmId, cardId and productUrl
 * extras and asks the presenter for the models. The presenter answers through showModelsList,
 * which stores the ColorOptions and fills a two-column grid. A model tap in onModelSelected loads
 * the large image, builds the colour strip and switches to the second screen. Colour taps come
 * back through onColorSelected and scrollToColor, which tint and scroll.
 */
package com.torreren.android.ui.charms.tryon.view

import android.graphics.Color
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.campaign.model.ColorOptions
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.mvp.tryon.contract.DaggerTryOnComponent
import com.torreren.android.mvp.tryon.contract.TryOnModule
import com.torreren.android.mvp.tryon.contract.TryOnView
import com.torreren.android.mvp.tryon.presenter.TryOnPresenter
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearHorizontalLayoutManager
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView
import kotlinx.android.synthetic.main.activity_tryon.*

class TryOnActivity : BaseActivity(), TryOnView, ModelSelectListener, com.torreren.android.ui.charms.tryon.view.TryOnView {


    // The charmId, cardId and productUrl values come from intent extras, and each falls back to ""
    // when its extra is missing.
    private var charmId: String = ""
    private var cardId: String = ""
    var productUrl: String = ""
        private set
    // Filled by the Dagger inject call in initData, so any use before that throws.
    lateinit var presenter: TryOnPresenter
    private lateinit var colorsAdapter: ColorsAdapter
    private lateinit var modelsAdapter: ModelsAdapter
    override fun getLayoutResId(): Int {
        return R.layout.activity_tryon
    }

    private fun initData() {
        DaggerTryOnComponent
                .builder()
                .appModule(AppModule(this))
                .tryOnModule(TryOnModule())
                .build()
                .inject(this)
        setPresenter(presenter)
        // Also attached on every onResume and detached in onDestroy.
        presenter.attachView(this)
        AnalyticsTracker.trackScreenEvent(app!!,
                presenter.userId,
                UserSession.sessionToken,
                "Screen_Loaded", presenter.savedToken)
        try {
            // Without extras, the fetch is skipped, so showModelsList is never triggered from
            // here.
            if (intent == null || intent.extras == null) return
            charmId = intent.getStringExtra("charmId") ?: ""
            cardId = intent.getStringExtra("cardId") ?: ""
            productUrl = intent.getStringExtra("productUrl") ?: ""
            intent.getStringExtra("title")

            presenter.fetchModelsList(charmId, cardId)
        } catch (e: Exception) {
            // Any exception while reading the extras or starting the fetch shows the generic error
            // string.
            showParseError(R.string.some_error)
        }
    }

    // Loads uri into iv_detail. Once the final image is set, it paints color behind the image. An
    // empty color leaves the background as it was, and a load failure only shows the retry icon.
    private fun loadImage(
            uri: Uri,
            iv_detail: SimpleDraweeView,
            color: String
    ) {

        val imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build()
        val listener = object : com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
            override fun onFinalImageSet(id: String?, imageInfo: com.facebook.imagepipeline.image.ImageInfo?, animatable: Animatable?) {

                if (color.isNotEmpty())
                    iv_detail.setBackgroundColor(Color.parseColor(color))
            }

            override fun onFailure(id: String?, throwable: Throwable?) {
            }

        }
        val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setImageRequest(imageRequest)
                .setControllerListener(listener)
                .setAutoPlayAnimations(true)
                .build()

        iv_detail.hierarchy?.setFadeDuration(0)
        iv_detail.hierarchy?.setProgressBarImage(BlurTransformation())
        iv_detail.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)
        iv_detail.controller = controller

    }

    private fun setupClickListeners() {
        iv_back.setOnClickListener({ v -> onBackPressed() })
        imgAdd.setOnClickListener {
            // Opens a Custom Tab only when a product URL was passed, pinned to the browser package
            // that getBrowserPackage returns.
            if (productUrl.isNotEmpty()) {
                val builder = CustomTabsIntent.Builder()
                val mCustomTabsIntent = builder.build()
                mCustomTabsIntent.intent.setPackage(TorrerenUtils.getBrowserPackage(this@TryOnActivity))
                mCustomTabsIntent.launchUrl(this, Uri.parse(productUrl))
            }
        }
    }


    // Only ModelsAdapter taps reach onModelSelected, and that adapter is built in showModelsList
    // right after this is set, so it is initialised before it is read.
    private lateinit var configData: ColorOptions
    override fun onColorSelected(color: String) {
        // Replaces the colour that loadImage painted when the model was picked.
        ivDetail.setBackgroundColor(Color.parseColor(color))
        AnalyticsTracker.trackValue(app!!,
                presenter.userId,
                UserSession.sessionToken,
                "Color Selected",
                color, presenter.savedToken)
    }

    override fun showModelsList(data: ColorOptions) {
        this.configData = data
        // Throws if lipstickModel is null; widthBucket is passed as the full width, and the
        // adapter halves it per cell.
        modelsAdapter = ModelsAdapter(configData.lipstickModel!!, this, widthBucket, getDeviceInfo(), app!!.version)
        // Two columns match the half-width image size requested in ModelsAdapter.
        rv_models.layoutManager = GridLayoutManager(this, 2) as RecyclerView.LayoutManager?
        rv_models.adapter = modelsAdapter
        rv_models.visibility = View.VISIBLE
    }

    override fun onModelSelected(imgUrl: String) {
        // Uses the first colour option's code, which is also the swatch ColorsAdapter outlines
        // first; with no options or an empty first code, a fixed fallback colour is used.
        val color = if (!configData.cardColorOption.isNullOrEmpty() && !configData.cardColorOption!![0].code.isNullOrEmpty()) configData.cardColorOption!![0].code!! else "#40DC2430"
        // Full widthBucket here, not the halved size used for the grid thumbnails.
        var imageUrl = TorrerenUtils.buildMiscImageUrl(imgUrl, "original", getDeviceInfo(), app!!.version, widthBucket)
        val uri = Uri.parse(imageUrl)
        loadImage(uri, ivDetail, color)
        // When colour options exist, a new adapter is built on every model pick, so the highlighted
        // shade resets to the first one.
        configData.cardColorOption?.let { options ->
            colorsAdapter = ColorsAdapter(options, this)
            // The strip is only rebuilt when options exist; otherwise, rvColors keeps whatever
            // adapter it had.
            rvColors!!.layoutManager = CustomLinearHorizontalLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) as RecyclerView.LayoutManager?
            rvColors!!.adapter = colorsAdapter
        }
        // Hides the grid and shows the second screen under the shades title; nothing in this class
        // switches back.
        rv_models.visibility = View.GONE
        tvTitle.text = getString(R.string.try_shades)
        ll_second_screen.visibility = View.VISIBLE
        AnalyticsTracker.trackValue(app!!,
                presenter.userId,
                UserSession.sessionToken,
                "Model Selected",
                imgUrl, presenter.savedToken)
    }

    // Presenter errors are only sent to analytics; this method changes nothing on screen.
    override fun showError(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(app!!,
                presenter.userId,
                UserSession.sessionToken,
                eventName,
                from, localizedMessage, false, presenter.savedToken)
    }

    // Successful responses are also only logged here; the data itself arrives through
    // showModelsList.
    override fun showResponse(from: String, eventName: String, message: String?, size: Int?) {
        AnalyticsTracker.trackMessage(app!!,
                presenter.userId,
                UserSession.sessionToken,
                eventName,
                from, message, size, false, presenter.savedToken)
    }


    // Jumps to the position, then places it offset pixels from the strip's start; for example, a
    // 1000 px wide strip gives 1000 / 2 - 100 = 400, and a strip not yet laid out, with width 0,
    // gives -100.
    override fun scrollToColor(position: Int) {
        rvColors!!.scrollToPosition(position)
        val width = rvColors!!.width
        // offset that brings the selected colour near the middle of the strip
        val size = width / 2 - 100
        val mLayoutManager = rvColors!!.layoutManager as LinearLayoutManager
        mLayoutManager.scrollToPositionWithOffset(position, size)
    }

    // Repeats the initial fetch with the same ids read from the intent.
    override fun onRetry() {
        presenter.fetchModelsList(charmId, cardId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before setupClickListeners touches the synthetic view
        // references, and initData runs last so the presenter exists before any callback.
        setContentView(R.layout.activity_tryon)
        setupClickListeners()
        initData()
    }

    override fun onDestroy() {
        // Detaching before super.onDestroy means the presenter does not call back into a destroyed
        // activity.
        presenter.detachView()
        super.onDestroy()
    }

    override fun onResume() {
        // Re-attaches on each resume, so the presenter holds this view whenever the screen is in
        // front.
        presenter.attachView(this)
        super.onResume()
    }
}
