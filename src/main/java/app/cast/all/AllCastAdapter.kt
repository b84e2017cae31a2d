/*
 * Binds a list of cast entries to grid cells. Each cell shows the entry's title in bold above its
 * subtitle as HTML text. Each cell also loads an image through Fresco from a URL built from the
 * entry's modifiedOn and charId. Cells use a progressive request with tap-to-retry, a
 * BlurTransformation progress image and a refresh icon on failure. Holders are created per cell
 * and bound by position from the list given to the constructor.
 */
package app.cast.all

import android.net.Uri
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.data.model.allcast.AllCast as AllCastResponse
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.request.ImageRequestBuilder

/**
 * The adapter keeps the list reference it is given, so the owner must call notifyDataSetChanged
 * after changing that list.
 */
class AllCastAdapter(private val items: List<AllCastResponse>) :
    RecyclerView.Adapter<AllCastAdapter.ViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.cb_item_all_cast, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        val current = items[i]
        bindItem(viewHolder, current)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun bindItem(viewHolder: ViewHolder, current: AllCastResponse) {
        // For title "A" and subtitle "B" the markup is "<b>A</b><br>B", shown as bold A with B on
        // the next line.
        val spanned =
            Html.fromHtml("<b>" + current.title + "</b>" + "<br>" + current.subtitle)
        viewHolder.imageView.text = spanned

        // The path embeds modifiedOn once and charId twice; with modifiedOn 12 and charId 7 the
        // path ends in /v12/im/ca/7/7.jpg.
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(
            "https://assets2.media.example/ik-seo/v" + current.modifiedOn + "/im/ca/" + current.charId + "/" + current.charId + ".jpg?tr=w-250,cm-pad_resize,q-80,e-sharpen,pr-true"
        ))
        // Progressive rendering lets a partially downloaded image be drawn while the rest arrives.
        imageRequest.setProgressiveRenderingEnabled(true)
        val request = imageRequest.build()

        // Tap-to-retry lets the user restart a failed load by tapping the cell, which shows the
        // failure image set below.
        val controller = Fresco.newDraweeControllerBuilder()
            .setTapToRetryEnabled(true)
            .setImageRequest(request)
            .setAutoPlayAnimations(true)
            .build()

        // A fade duration of 0 makes the loaded image appear at once, with no fade-in.
        viewHolder.getTitleView().hierarchy?.setFadeDuration(0)

        viewHolder.getTitleView().hierarchy.setProgressBarImage(BlurTransformation())


        viewHolder.getTitleView().hierarchy?.setFailureImage(
            R.drawable.ic_refresh_black_24dp,
            ScalingUtils.ScaleType.CENTER_INSIDE
        )
        // The controller is assigned last, after the hierarchy is configured; on a recycled holder
        // it replaces the previous entry's request.
        viewHolder.getTitleView().controller = controller

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both lookups cast with as, so a layout lacking these ids, or holding other view types,
         * throws when the holder is created.
         */
        private val titleView: SimpleDraweeView = itemView.findViewById<View>(R.id.card_image) as SimpleDraweeView
        val imageView: TextView = itemView.findViewById<View>(R.id.card_text) as TextView

        fun getTitleView(): SimpleDraweeView {
            return titleView
        }

    }
}
