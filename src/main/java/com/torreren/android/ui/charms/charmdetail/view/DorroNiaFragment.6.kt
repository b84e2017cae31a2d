package com.torreren.android.ui.charms.charmdetail.view

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.FileUriExposedException
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torreren.android.R
import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.data.model.allcast.CharacterDetail
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.model.response.category.CategoryTab
import com.torreren.android.card.model.Card
import com.torreren.android.card.model.LocationData
import com.torreren.android.model.charm.Charm
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.blogs.trending.CategoryListener
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.feature.charm.detail.contract.CharmDetailView
import com.torreren.android.charmdetail.presenter.DorroNiaPresenter
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailTabAdapter
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.RadarView
import com.torreren.android.utils.ccp.CountryCodePicker
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.m0.b.a.c_2
import com.facebook.m0.f.r
import com.facebook.p0.m.b
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

// Excerpt: this file holds part of the DorroNiaFragment class, covering image loading,
// category population, the cropped-image upload and the view accessors. Members used here
// but declared in other parts:
//   private fun createImageFile(): File
//   fun callLoadCharm(fragment: DorroNiaFragment, i: Int)
//   fun setSearchText(s: String)
//   fun getCharm(): Charm?

class DorroNiaFragment : BaseActivity(), CharmDetailTabAdapter.OnTabClickListener,
    DorroNiaView,
    FollowClickListener,
    ModelListView,
    RequestActionsView,
    CharmDetailView,
    CategoryListener,
    CharmActionListener,
    CharmDetailLoader {

    private var searchText = ""
    lateinit var dorroNiaPresenter: DorroNiaPresenter
    /**
     * The charm starts as an empty Charm rather than null.
     */
    private var charm: Charm? = Charm()
    private var detailsHelper: DorroNiaHelper? = null
    private var headerTitle: TextView? = null
    private var contentLayout: RelativeLayout? = null
    private var shimmerLayout: ShimmerFrameLayout? = null
    private var categoryAdapter: CharmDetailTabAdapter? = null
    private var filterItems: ArrayList<CategoryTab>? = null
    private var currentPage: Int = 0
    private var artistLabel: TextView? = null
    private var copyText: TextView? = null
    private var cancelText: TextView? = null
    private var articles: MutableList<TrendingBlog>? = null
    private var endTime: Long = 0
    private var dialog: Dialog? = null
    private var selectedIndex = -1
    private var snackbarLayout18: Snackbar.SnackbarLayout? = null
    private var formInput3: EditText? = null
    private var emailEditText: EditText? = null
    private var commentInput: EditText? = null
    private var addressEditText: EditText? = null
    private var countryCodePicker: CountryCodePicker? = null

    private fun loadImage(path: String, fineArt: SimpleDraweeView) {
        val request = b.r(Uri.parse(path))
            .y(true)
            .a()

        val controller = c_2.g()
            .G(true)
            .C(request)
            .F(true)
            .f()

        fineArt.hierarchy?.s(0)
        fineArt.hierarchy?.A(R.drawable.ic_refresh_black_24dp, r.b.f)
        fineArt.hierarchy?.y(BlurTransformation())
        // The controller is attached only after the hierarchy calls above have run.
        fineArt.controller = controller
    }

    private fun populateCategories(
        mods: ArrayList<Card>,
        characterDetail: CharacterDetail?,
        charmDetail: ArrayList<AllCast>?,
        locationData: LocationData?
    ) {
        charm?.let {
            if(it.relatedItems!=null && it.relatedItems!!.isNotEmpty()) {
                findViewById<RadarView>(R.id.next_button)?.setOnClickListener {
                    this.setSearchText("")
                    // This re-reads the charm and its related items at click time instead of using
                    // the value checked above. The search text is cleared first.
                    callLoadCharm(this, getCharm()!!.relatedItems!![0])
                }
            }
        }
        // The loading placeholder is hidden and the content is shown before the sections are
        // built. These calls throw if the views are not bound yet.
        shimmerLayout!!.d()
        shimmerLayout!!.visibility = View.GONE
        findViewById<CollapsingToolbarLayout>(R.id.htab_collapse_toolbar)!!.visibility =
            View.VISIBLE
        contentLayout!!.visibility = View.VISIBLE
        val characterSceneList = CharacterDetail()
        filterItems = ArrayList()
        val cast = ArrayList<Any>()
        val recipe = ArrayList<Any>()
        val locationDetail = ArrayList<Any>()
        // The list is rebuilt on every call, so "All" is always the first tab.
        filterItems!!.add(
            CategoryTab(
                1,
                "All",
                R.drawable.cb_rounded_corner_default
            )
        )
        val charmCard = Card()
        // Scores set here and below are Cast 15, Location 14, Buzz 16 and More 20.
        charmCard.score = 15
        // With characterDetail present the card is only labelled lowercase "cast" here; it is
        // added further down, and only if charId is valid. Otherwise it is added as "Cast" when
        // the cast list is non-empty.
        if (characterDetail != null) {
            charmCard.category = "cast"
        } else {
            if (charmDetail != null && charmDetail.size > 0) {
                charmCard.category = "Cast"
                mods.add(charmCard)
            }
        }
        val locationCard = Card()
        if (locationData != null) {
            locationCard.category = "Location"
            locationCard.score = 14
            mods.add(locationCard)
        }
        val recipeCard = Card()
        if (characterDetail != null) {
            if (characterDetail.charId != AppConfig.defaultValue && !characterDetail.charId.isNullOrEmpty()) {
                // The cast card is skipped when the first card is already in the "recipe"
                // category.
                if (mods.size > 0) {
                    if (mods[0].category != "recipe") {
                        mods.add(charmCard)
                    }
                } else {
                    mods.add(charmCard)
                }
            }
        }
        // A null charm passes both checks, so Buzz and More are still added. Buzz needs only a
        // non-null articles list, even an empty one. More is always added here.
        if (charm?.charmType != "recipe" && charm?.charmType != "scene") {
            if (articles != null) {
                recipeCard.category = "Buzz"
                recipeCard.score = 16
                mods.add(recipeCard)
            }
            val buzzCard = Card()
            buzzCard.category = "More"
            buzzCard.score = 20
            mods.add(buzzCard)
        }

        // This list starts empty when passed to the presenter.
        val sceneListToDisplay = ArrayList<Card>()
        dorroNiaPresenter.buildCharmSections(
            mods,
            characterSceneList,
            locationData,
            characterDetail,
            charmDetail,
            sceneListToDisplay,
            articles,
            charm?.gender.toString()
        )

    }
    private fun uploadCroppedImage(imgUrl: String?, comment: String?, copyrightEnabled: String?,caption:String?, rate:Float?) {
        // Null pointers and any other exception end the upload silently. Only
        // FileUriExposedException shows an error message.
        try {
            if (!TorrerenUtils.runTimePermissionArrayStorage(
                    this,
                    TorrerenUtils.PERMISSIONS
                )
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ) {
                // When permission is missing on M or later, this call only asks for it with code
                // 123, and nothing is saved until it is called again. Before M, the else branch
                // always runs.
                this.requestPermissions(
                    TorrerenUtils.PERMISSIONS,
                    123
                )
            } else {
                var photoFile: File? = null
                try {
                    photoFile = createImageFile()
                } catch (ex: IOException) {
                    // Fallback name, for example "croped_JPEG_<timestamp>.jpg", in the
                    // app-specific external files directory.
                    val timeStamp = SimpleDateFormat(AppConfig.fileTimestampFormat).format(Date())
                    val imageFileName = "croped_JPEG_${timeStamp}"
                    val storageDir = this.getExternalFilesDir(null)
                    photoFile = File(storageDir, "${imageFileName}.jpg")
                }


                // The logo is rasterized at its intrinsic size to serve as the watermark. If the
                // drawable can't be loaded, no image is saved.
                ContextCompat.getDrawable(this, R.drawable.ic_logo_white)?.let {
                    val bitmap = Bitmap.createBitmap(
                        it.intrinsicWidth,
                        it.intrinsicHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)
                    // Bounds are set to the full bitmap so the drawable fills it. A drawable's
                    // default bounds are empty, and it would draw nothing.
                    it.setBounds(0, 0, canvas.width, canvas.height)
                    it.draw(canvas)
                    dorroNiaPresenter.saveImageWithWatermark(
                        imgUrl,
                        comment,
                        copyrightEnabled,
                        photoFile,
                        bitmap,
                        caption,
                        null,
                        rate,
                        null
                    )
                }
            }
        } catch (e: NullPointerException) {
        } catch (e: FileUriExposedException) {
            showParseError(R.string.some_error)
        }catch (ex:Exception){

        }


    }

    /**
     * These accessors give other classes the private fields. Each one returns null until its field
     * is assigned.
     */
    companion object {
        fun getCountryCodePicker(fragment: DorroNiaFragment) = fragment.countryCodePicker

        fun getDetailsAdapter(fragment: DorroNiaFragment) = fragment.categoryAdapter

        fun getDialog2(fragment: DorroNiaFragment) = fragment.dialog

        fun getNameEditText(fragment: DorroNiaFragment) = fragment.formInput3

        fun getPhoneEditText(fragment: DorroNiaFragment) = fragment.commentInput

        fun getEmailEditText(fragment: DorroNiaFragment) = fragment.emailEditText

        fun getAddressEditText(fragment: DorroNiaFragment) = fragment.addressEditText
    }
}
