/*
 * Shows MediaItem2 entries in a RecyclerView, with position 0 bound as a camera cell. Every other
 * cell loads its imageUri as a center-cropped thumbnail and shows a duration label for videos. A
 * tap moves the single selection marker by rebinding the old and new positions, then reports the
 * item and position to the GalleryEventListener. Recycled cells have their bitmap cleared.
 */
package com.torreren.android.gallery.crop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torreren.android.R
import com.torreren.android.campaign.model.MediaItem2
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.GlideImageLoader

class PhotoGalleryAdapter(
    private var photos: ArrayList<MediaItem2>,
    private var listener: GalleryEventListener,
    private val thumbnailSize: Int,
    speed: String,
    dpr: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index of the marked cell. It starts at 1, so before any tap the first item after the camera
     * cell shows the marker.
     */
    private var selectedPosition: Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_gallery_item, parent, false)
        return PhotoViewHolder(view)
    }

    /**
     * Counts every entry in photos, including index 0, which is bound as the camera cell, so the
     * list must hold an entry in that slot.
     */
    override fun getItemCount() = photos.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val photo = photos[position]
        bindPhoto(holder, photo, position)
    }

    private fun bindPhoto(holder: RecyclerView.ViewHolder, photo: MediaItem2, position: Int) {
        val photoHolder = holder as PhotoViewHolder
        // The first cell is the camera entry
        if (position == 0) {
            // The camera cell loads no image and shows no duration, but it still gets the click
            // listener and marker logic below, so tapping it reports photos[0].
            photoHolder.getCameraLayout().visibility = View.VISIBLE
        } else {
            photoHolder.getCameraLayout().visibility = View.GONE
            // An OutOfMemoryError or exception while starting the load is swallowed, and the cell
            // is left without a new image.
            try {
                // Thumbnails are requested at a quarter of thumbnailSize per side, e.g. 400 gives
                // 100 by 100, and cached on disk in both source and transformed form.
                GlideImageLoader.with(holder.itemView.context).load(photo.imageUri).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).override(
                        thumbnailSize / 4,
                        thumbnailSize / 4
                    ).into(holder.getImageView())

            } catch (oOm: OutOfMemoryError) {
            } catch (e: Exception) {
            }
            // Only items whose type is exactly "video" show the label. All others hide it, so a
            // reused cell does not keep a stale duration.
            if (photo.type == "video") {
                val duration = TorrerenUtils.formatDuration(photo.duration.toLong())
                photoHolder.getDurationView().text = duration
                photoHolder.getDurationView().visibility = View.VISIBLE
            } else {
                photoHolder.getDurationView().visibility = View.GONE
            }
        }
        // The listener captures position at bind time. The old cell is rebound first to hide its
        // marker, then the new one to show it, e.g. tapping 4 while 1 is selected rebinds 1 and
        // then 4.
        holder.itemView.setOnClickListener {
            notifyItemChanged(selectedPosition);//Will re-draw the previous
            selectedPosition = position
            notifyItemChanged(selectedPosition);
            listener.onPhotoSelected(photo, position)
        }
        // Visibility is set both ways on every bind because holders are reused across positions.
        if (selectedPosition == position)
            photoHolder.getSelectedView().visibility = View.VISIBLE
        else
            photoHolder.getSelectedView().visibility = View.GONE
    }

    /**
     * Clears the bitmap so a reused holder does not briefly show the previous photo.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as PhotoViewHolder).getImageView()
        holder.getImageView().setImageBitmap(null)
    }

    /**
     * Looks up the four child views once per holder, so binding does not repeat findViewById.
     */
    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.imageView)
        private val durationView: TextView = itemView.findViewById(R.id.tvDuration)
        private val selectedView: TextView = itemView.findViewById(R.id.tvSelected)
        private val cameraLayout: RelativeLayout = itemView.findViewById(R.id.rlCamera)

        fun getImageView(): ImageView {
            return imageView
        }
        fun getCameraLayout(): RelativeLayout {
            return cameraLayout
        }
        fun getDurationView(): TextView {
            return durationView
        }
        fun getSelectedView(): TextView {
            return selectedView
        }
    }
}
