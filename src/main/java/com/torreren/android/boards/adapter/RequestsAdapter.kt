/*
 * Lists pending board collaboration requests. Each row shows the requester's avatar and name, the
 * title-cased board title and description, a time label and the board image. Taps on the title,
 * description or image report the board id through onUserClicked. Taps on the avatar or name
 * report the user id through onProfileOpened. Accept and reject report the decision through
 * onFollowChanged and then remove the row from the ArrayList held here. That list is the same
 * object the caller passed in, so it shrinks too.
 */
package com.torreren.android.boards.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.follow.callbacks.FollowCallback
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.ShimmerControllerListener
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.shimmer.ShimmerFrameLayout

class RequestsAdapter(private var list: ArrayList<TrendingBoard>,
                      private var collabEvent: FollowCallback,
                      private val speed : String,
                      private val width : Int,
                      private val dpr: String)

    : RecyclerView.Adapter<RequestsAdapter.RequestViewHolder>(){


    override fun getItemCount(): Int
    {
        return list.size
    }

    override fun onBindViewHolder(holder: RequestViewHolder, position:Int)
    {
        val data : TrendingBoard = list[position]
        bindRequest(holder, data, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestViewHolder {
        val view : View = LayoutInflater.from(parent.context).inflate(R.layout.view_collab_request_board,parent,false)
        return RequestViewHolder(view)
    }

    inner class RequestViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){

        val boardImage : SimpleDraweeView = itemView.findViewById(R.id.board_image)
        val userImage : SimpleDraweeView = itemView.findViewById(R.id.user_image)
        val userImageShimmer : ShimmerFrameLayout = itemView.findViewById(R.id.smrUserImage)
        val userName : TextView = itemView.findViewById(R.id.user_name)
        val title : TextView = itemView.findViewById(R.id.title)
        val description : TextView = itemView.findViewById(R.id.description)
        val time : TextView = itemView.findViewById(R.id.time)
        val rejectButton : TextView = itemView.findViewById(R.id.tv_reject)
        val acceptButton : TextView = itemView.findViewById(R.id.tv_accept)
    }

    private fun bindRequest(holder: RequestsAdapter.RequestViewHolder,
                            request: TrendingBoard,
                            position: Int) {
        // The shimmer is always hidden. loadRequestImage is called with a null shimmer below, so
        // no shimmer listener is attached.
        holder.userImageShimmer.visibility = View.GONE

        // The avatar URL is requested at size 100 for this adapter's dpr.
        val url = TorrerenUtils.buildAvatarUrl( request.imageUrl.toString(), 100, dpr)
        TorrerenUtils.loadUserImage(url, holder.userImage)

        // The !! on boardName and boardDescription throws when either is missing.
        holder.title.text = TorrerenUtils.titleCaseEachWord(request.boardName!!.english.toString())
        holder.description.text = TorrerenUtils.titleCaseEachWord(request.boardDescription!!.english.toString())
        holder.time.text = request.timeLabel.toString()
        holder.userName.text = request.userName
        // Fall back to the alternate board image when the primary one is missing
        if (request.boardImageUrl.isNullOrEmpty()) {
            // This writes into the model object itself, so later binds of the same request already
            // see the alternate URL.
            request.boardImageUrl = request.boardImageUrlAlt
        }
        // If both image URLs are null, an empty string is passed as the image path.
        val imgUrl = TorrerenUtils.buildBoardImageUrl( request.boardImageUrl?:"", request.boardId, "",
            request.modifiedOn, speed, dpr, width)
        loadRequestImage(imgUrl,holder.boardImage, null)

        holder.title.setOnClickListener {
            collabEvent.onUserClicked(request.boardId.toString())
        }

        holder.description.setOnClickListener {
            collabEvent.onUserClicked(request.boardId.toString())
        }

        holder.boardImage.setOnClickListener {
            collabEvent.onUserClicked(request.boardId.toString())
        }

        holder.userImage.setOnClickListener {
            collabEvent.onProfileOpened(request.cbUserId.toString())
        }

        holder.userName.setOnClickListener {
            collabEvent.onProfileOpened(request.cbUserId.toString())
        }

        holder.acceptButton.setOnClickListener {
            try {
                // The holder's current position is read at tap time rather than the bind-time
                // position. Earlier removals shift rows, so the captured position may be stale,
                // and NO_POSITION means the holder is no longer laid out.
                val pos = holder.adapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                // The count argument is taken before removal, so it is the number of requests left
                // afterwards. With 4 requests it passes 3.
                collabEvent.onFollowChanged(request.boardId,true,list.size -1,request.cbUserId.toString())
                list.removeAt(pos)
                notifyItemRemoved(pos)
                // Rows from pos onward are rebound so their content matches the shifted list.
                notifyItemRangeChanged(pos, list.size)
            } catch (e : Exception){

            }
        }

        holder.rejectButton.setOnClickListener {
            try {
                val pos = holder.adapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                // Same flow as accept, reporting false as the decision.
                collabEvent.onFollowChanged(request.boardId,false,list.size -1,request.cbUserId.toString())
                list.removeAt(pos)
                notifyItemRemoved(pos)
                notifyItemRangeChanged(pos, list.size)
            } catch (e : Exception){

            }
        }
    }

    /**
     * Builds a progressive Fresco request for the given URL. A ShimmerControllerListener is
     * attached only when a shimmer layout is supplied.
     */
    private fun loadRequestImage(signedUrl: String,
                                 imageView: SimpleDraweeView,
                                 shimmerFrameLayout: ShimmerFrameLayout?) {
        val imageUri = ImageRequestBuilder.newBuilderWithSource(Uri.parse(signedUrl)).apply {
            setProgressiveRenderingEnabled(true)
        }.build()

        val controllerBuilder = Fresco.newDraweeControllerBuilder().apply {
            setTapToRetryEnabled(true)
            setImageRequest(imageUri)
            setAutoPlayAnimations(true)
        }

        val controller = controllerBuilder.build()
        if (shimmerFrameLayout!=null) {
            controller.addControllerListener(ShimmerControllerListener(shimmerFrameLayout))
        }

        // Fading is off, and a failed load shows the refresh drawable centred.
        imageView.hierarchy?.setFadeDuration(0)
        imageView.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, ScalingUtils.ScaleType.CENTER_INSIDE)
        imageView.setController(controller)
    }
}
