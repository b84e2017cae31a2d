/*
 * Binds LayoutConfig items to tiles in a RecyclerView. Enabled items load one shared main image
 * through Glide, using a transformation that takes the item's columns and the main image size.
 * They show a cancel icon and a point marker placed from the item's ratios, while disabled items
 * are blanked. Main image and target sizes are adapter-wide state set by the constructor,
 * setMainImage and setTargetSize, and cancel taps go to ImageItemListener with the holder's
 * current position.
 */
package com.torreren.android.ui.addsection.addvideo.view

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.torreren.android.R
import com.torreren.android.data.model.image.LayoutConfig

class ImageItemAdapter (private var items:ArrayList<LayoutConfig>, private var eventListeners: ImageItemListener,
                        private val glide: RequestManager,
                        private var mainImageUrl: String,
                        private var mainWidth: Int,
                        private var mainHeight: Int,
                        var targetWidth: Int,
                        var targetHeight: Int) : RecyclerView.Adapter<ImageItemAdapter.ImageViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * maintains the states of image view with respect to action performed on it
     */

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int)  {
        requestBindItem(holder, items.get(position), position)
    }

    private fun requestBindItem(holder: ImageViewHolder, item: LayoutConfig, position: Int) {
        // The listener receives the holder's position at click time. items itself is not changed
        // here.
        holder.cancelView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val current = holder.adapterPosition
                // NO_POSITION means the holder is detached or awaiting layout, so the tap is
                // ignored.
                if (current == RecyclerView.NO_POSITION) return
                notifyItemRemoved(current)
                eventListeners!!.onItemRemoved(current)
            }
        })

        if (item.isEnabled) {
            holder.cancelView.visibility = View.VISIBLE
            holder.pointView.visibility = View.INVISIBLE
            // override(Int.MIN_VALUE) is Glide's original-size value, so the full main image is
            // decoded before the three transformations run in the listed order; ALL caches source
            // and result on disk.
            glide.load(mainImageUrl!!)
                    .apply(RequestOptions().override(Int.MIN_VALUE).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(
                                    thumbnail.glide.transform.sprite.crop.SpriteTileTransformation(item.columns, mainWidth, mainHeight),
                                    RoundedCorners(5),
                                    CenterCrop()
                            )
                    )
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            exception: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?, model: Any?, target: Target<Drawable>?,
                            dataSource: com.bumptech.glide.load.DataSource?,  isFirstResource: Boolean
                        ): Boolean {
                            // A recycled holder may now show a disabled item or none; getOrNull
                            // maps NO_POSITION to null, and returning true keeps Glide from
                            // setting this drawable on the view.
                            if (items.getOrNull(holder.adapterPosition)?.isEnabled != true) return true
                            try {
                                // A view not yet laid out reports width 0, so the last size
                                // measured by any holder is reused; before any measurement both
                                // are 0 and the marker lands at 0,0.
                                if (holder.imageView.getWidth() > 0) {
                                    imageWidth=holder.imageView.getWidth()
                                    imageHeight=holder.imageView.getHeight()
                                }

                                // Example: a 300 px tile, targetWidth 1200 and widthRatio 600 give
                                // 300/1200×600 = 150 px; multiplying by 1.0 keeps the division in
                                // floating point.
                                val xView =(imageWidth * 1.0 / targetWidth *  item.widthRatio)
                                val yView=(imageHeight * 1.0 / targetHeight *  item.heightRatio)
                                holder.pointView.setX(xView.toFloat())
                                holder.pointView.setY(yView.toFloat())

                                holder.pointView.visibility = View.VISIBLE
                            } catch (ignored: ArithmeticException) {
                            }

                            // false lets Glide put the drawable into the image view.
                            return false
                        }
                    })
                    .into(holder.imageView)
        } else {
            // Clearing stops a recycled view from showing the previous item's tile.
            holder.imageView.setImageDrawable(null)
            holder.cancelView.visibility = View.GONE
            holder.pointView.visibility = View.GONE
        }
    }

    /**
     * Shared by all holders, not per item, and updated by whichever enabled tile was measured
     * last.
     */
    var imageWidth:Int=0
    var imageHeight:Int=0

    /**
     * Takes effect at the next bind; no notify call is made, so tiles on screen keep the old image
     * until rebound.
     */
    fun setMainImage(imageUrl: String, imageWidth: Int, imageHeight: Int) {
        this.mainImageUrl = imageUrl
        this.mainWidth = imageWidth
        this.mainHeight = imageHeight

    }


    /**
     * Like setMainImage, affects only markers placed in later binds.
     */
    fun setTargetSize(targetWidth: Int, targetHeight: Int) {
        this.targetWidth = targetWidth
        this.targetHeight = targetHeight
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.image_item, parent, false)
        return ImageViewHolder(view)    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView:ImageView= itemView.findViewById(R.id.ivItem)
        val cancelView: ImageView= itemView.findViewById(R.id.ivCancel)
        val pointView:View=itemView.findViewById(R.id.viewPoint)
    }
}
