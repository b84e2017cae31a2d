/*
 * Shows one charm image, either the whole charm or one aux region of it, in a Fresco drawee.
 * onCreateView inflates the layout, reads the image URL, aux number and serialized Charm from the
 * arguments, injects and attaches AuxCharmPresenter, then binds the image. bindCharmImage chooses
 * the URL by aux number. A non-zero number goes through the presenter's crop URL builder with the
 * matching bounding box. Aux number 0 uses TorrerenUtils.buildCharmCropUrl with the charm's
 * metadata. loadImage hands the result to a Fresco controller.
 */
package com.torreren.android.auxcharm.view

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torreren.android.R
import com.torreren.android.auxcharm.di.AuxCharmModule
import com.torreren.android.auxcharm.di.DaggerAuxCharmComponent
import com.torreren.android.auxcharm.presenter.AuxCharmPresenter
import com.torreren.android.di.module.AppModule
import com.torreren.android.model.charm.Charm
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.drawable.ScalingUtils
import javax.inject.Inject

class AuxCharmFragment : BaseFragment() {

    private var cardImage: SimpleDraweeView? = null
    private var charm: Charm? = null
    private var imageUrl: String? = ""
    private var auxNumber: Int? = 0
    @Inject
    lateinit var auxCharmPresenter: AuxCharmPresenter

    override fun getLayoutResId(): Int {
        return R.layout.fragment_aux_header
    }

    override fun setupViews() {}


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_aux_header, container, false)
        rootView = view
        cardImage = rootView!!.findViewById(R.id.card_image)
        var cardText = rootView!!.findViewById<View>(R.id.card_text) as TextView
        // Arguments are required: a missing bundle throws on !!, a missing "Charm" entry fails the
        // cast, and a missing auxnumber reads as 0, which selects the whole-charm path.
        imageUrl = arguments!!.getString("Image Url")
        auxNumber = arguments!!.getInt("auxnumber")
        val isDummy = arguments!!.getBoolean("isDummy", false)
        charm = arguments!!.getSerializable("Charm") as Charm
        // Injection has to come before bindCharmImage, which reads the lateinit presenter and
        // would throw UninitializedPropertyAccessException otherwise.
        injectDependencies()
        bindCharmImage()
        return view
    }

    /**
     * A new component is built on each view creation, so each call yields a new presenter; it is
     * attached to this fragment and handed to the base class through setPresenter.
     */
    private fun injectDependencies() {
        val builder = DaggerAuxCharmComponent.builder()
        builder.appModule(AppModule(context!!))
        builder.auxCharmModule(AuxCharmModule())
                .build().inject(this)
        auxCharmPresenter.attachView(this)
        setPresenter(auxCharmPresenter)
    }

    private fun bindCharmImage() {
        var caption_url: String
        // The aux group list is indexed by auxNumber even when it is 0, so auxGroups needs an
        // entry at that index on every path; auxNumber 2, for example, takes the third box.
        val auxbox = charm!!.boundingBox!!.auxGroups!!.get(auxNumber!!)
        var recipe: String
        // For a non-zero aux number the charm's objectId is passed to the URL builders; for 0 the
        // image URL from the arguments is used instead.
        if (auxNumber == null || auxNumber != 0) {
            recipe = charm!!.objectId!!
        } else {
            recipe = imageUrl!!
        }
        var img_url: String? = ""
        if (auxNumber == null || auxNumber != 0) {
            img_url = auxCharmPresenter.getImageUrl(auxbox, auxNumber!!, charm!!.vid?:"", recipe)
        } else {
            // The whole-charm URL is built from the bounding box, charm id, modification time,
            // type and source, together with the device id, screen width and app version values.
            img_url = TorrerenUtils.buildCharmCropUrl(charm!!.boundingBox,charm!!.charmId.toString(), "original",
                    charm!!.modifiedOn.toString(), deviceId,screenWidth,app!!.getVersion(),charm?.charmType.toString(),charm?.charmSource)
        }

        if (auxNumber == null || auxNumber != 0) {
            caption_url = auxCharmPresenter.getThumbnailUrl(auxbox, auxNumber!!, charm!!.vid?:"", recipe)
        } else {
            caption_url = imageUrl!!
        }
        loadImage(img_url)
    }

    /**
     * Progressive rendering lets progressive JPEG scans show as they arrive, and auto-play starts
     * animated images once they load; on failure the drawee shows a centred refresh icon, and a
     * tap retries the request.
     */
    private fun loadImage(imgUrl: String) {
        val imageUri = Uri.parse(imgUrl)
        val imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .setProgressiveRenderingEnabled(true)
                .build()
        val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true)
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .build()
        cardImage?.hierarchy?.setFadeDuration(Color.TRANSPARENT)
        cardImage?.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, ScalingUtils.ScaleType.CENTER_INSIDE)
        cardImage?.hierarchy?.setProgressBarImage(BlurTransformation())
        cardImage?.controller = controller
    }

}
