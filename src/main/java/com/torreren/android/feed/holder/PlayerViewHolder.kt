/*
 * Caches the views of one feed row that holds a video player, so whatever binds the row can set
 * its thumbnail, poster details, likes, share, charm and follow views and player controls without
 * searching the layout again. Every lookup runs once, while the holder is constructed.
 */
package com.torreren.android.feed.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.torreren.android.R
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.exoplayer2.ui.PlayerView

class PlayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Kotlin runs init blocks and property initializers in the order written, so this lookup
     * happens before every field below.
     */
    init {
        // The container is only looked up and cast here; it is not kept.
        val playerContainer: ViewGroup = itemView.findViewById(R.id.playerContainer)
    }

    /**
     * Each result is cast to its declared type and must not be null, so a layout that lacks one of
     * these ids, or holds a different view type under it, makes construction throw.
     */
    val playerView: PlayerView = itemView.findViewById(R.id.simpleExoPlayerView);
    val thumbnail: SimpleDraweeView = itemView.findViewById(R.id.imageView)
    var reloadImage: ImageView = itemView.findViewById(R.id.reload_image)
    var userImage: SimpleDraweeView = itemView.findViewById(R.id.userImage)
    var userName: TextView = itemView.findViewById(R.id.userName)
    var userComment: TextView = itemView.findViewById(R.id.userComment)
    var likesList: RecyclerView = itemView.findViewById(R.id.rv_likes)
    var likeMessage: TextView = itemView.findViewById(R.id.tv_like_msg)
    var likeIcon: ImageView = itemView.findViewById(R.id.iv_like)
    var shareText: TextView = itemView.findViewById(R.id.tvShare)
    var charmLayout: RelativeLayout = itemView.findViewById(R.id.rlCharm)
    var charmIcon: SimpleDraweeView = itemView.findViewById(R.id.ivCharm)
    var charmText: TextView = itemView.findViewById(R.id.tvCharm)
    var typeIcon: ImageView = itemView.findViewById(R.id.ivType)
    var followText: TextView = itemView.findViewById(R.id.follow)
    val playerControls: ConstraintLayout =  itemView.findViewById(R.id.player_controller)
    val muteIcon: ImageView = itemView.findViewById(R.id.ivMute)
}
