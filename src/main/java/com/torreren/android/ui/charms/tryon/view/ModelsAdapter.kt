/*
 * Shows a grid of model pictures from a list of base image strings. Each bind builds a half-width
 * image URL with TorrerenUtils.buildMiscImageUrl and loads it through Fresco, with a blur
 * placeholder and a retry icon on failure. A tap sends the unmodified list entry to the
 * ModelSelectListener. Any exception while binding is caught and ignored, so that cell can be left
 * without an image or a click handler.
 */
package com.torreren.android.ui.charms.tryon.view

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView

class ModelsAdapter(private var list: ArrayList<String>,
                    private var eventListener: ModelSelectListener,
                    private val imageWidth: Int,
                    private val speed: String,
                    private val dpr: String
) :
        RecyclerView.Adapter<ModelsAdapter.ModelViewHolder>() {


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ModelViewHolder, position: Int) {

        val item = list[position]
        bindModel(holder, item, position)
    }

    private fun bindModel(
            holder: ModelViewHolder,
            imageUrl: String,
            position: Int
    ) {
        try {

            // Half the width because the activity lays this grid out in two columns; for example,
            // 1080 gives 540.
            val size = imageWidth / 2
            loadModelImage(
                    Uri.parse(
                            TorrerenUtils.buildMiscImageUrl(
                                    "$imageUrl-original",
                                    "original",
                                    speed,
                                    dpr,
                                    size
                            )
                    ), holder
            )
            // The listener receives the raw entry, and TryOnActivity builds its own full-width URL
            // from it.
            holder.itemView.setOnClickListener { eventListener.onModelSelected(imageUrl) }
        } catch (e: Exception) {
        }

    }

    /**
     * Builds a progressive Fresco request and a controller with tap-to-retry, then installs it on
     * the holder's view.
     */
    private fun loadModelImage(uri: Uri, holder: ModelViewHolder) {
        val imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build()

        val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .build()

        // With no fade, the image replaces the blur placeholder at once; on failure, the refresh
        // icon is shown centred, and tapping it retries.
        holder.imageView.hierarchy?.setFadeDuration(0)
        holder.imageView.hierarchy?.setProgressBarImage(BlurTransformation())
        holder.imageView.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)
        // Setting a new controller on a recycled view replaces its earlier request, so an old
        // image does not land in a reused cell.
        holder.imageView.controller = controller
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelViewHolder {
        return ModelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.tryon_model_item, parent, false))
    }

    inner class ModelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: SimpleDraweeView = itemView.findViewById(R.id.imageView)
    }

}
