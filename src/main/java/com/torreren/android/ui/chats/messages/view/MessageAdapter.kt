/*
 * Binds a list of chat messages into rows that each hold a sent and a received text view, a sent
 * and a received image view, and a date label. For each row it decides the side by comparing the
 * message sender with userId, then shows only the matching text or image view and hides the
 * others. Date labels depend on the previous message in the list and on lastMessageTime, state
 * shared across bind calls, so the result depends on the order in which rows are bound. Text
 * containing links or hashtags gets clickable spans, image messages are loaded through Fresco, and
 * a tap on a non-text row is passed to the listener.
 */
package com.torreren.android.ui.chats.messages.view

import android.graphics.Color
import android.net.Uri
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.data.model.chat.ChatMessage
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.image.BlurTransformation
import com.torreren.android.utils.linkabletext.Link
import com.torreren.android.utils.linkabletext.LinkableTextView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.firebase.auth.FirebaseAuth
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

/**
 * userId is compared with each message's sender to pick the sent or received side, and messages is
 * read only by position, so it must not change without the adapter being notified.
 */
class MessageAdapter(private val userId: String?, private val messages: List<ChatMessage>, val listener: MessageActionListener) :
    RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {

    /**
     * Holds the time of the last message passed to showDateLabel. It is null only before the first
     * such call, and it survives recycling and scrolling in either direction.
     */
    private var lastMessageTime: Long? = null

    override fun getItemCount(): Int {
        return messages.size
    }

    /**
     * One inflated layout carries views for both directions, and binding shows one of them and
     * hides the rest.
     */
    inner class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val sentText: LinkableTextView = view.findViewById(R.id.tvSent)
        val receiveText: LinkableTextView = view.findViewById(R.id.tvReceive)
        val sentImage: SimpleDraweeView = view.findViewById(R.id.ivSent)
        val receiveImage: SimpleDraweeView = view.findViewById(R.id.ivReceive)
        val dateView: TextView = view.findViewById(R.id.tvDate)
    }

    // Shows the date only when at least a day lies between this message and the previously labelled one
    private fun showDateLabel(labelView: TextView, messageTime: Long) {

        val formatter = SimpleDateFormat(AppConfig.dateTimeFormat)
        val netDate = Date(messageTime)
        val date = netDate.time
        val dayDaysDate = formatter.format(date)

        // The first call ever always shows the label. After that, lastMessageTime is updated on
        // every call, whether or not the label was shown, so each comparison is against the
        // previous message that reached this method.
        if (lastMessageTime != null) {

            // diff is the distance between this message and the previously labelled one, in either direction.
            // With a diff of 90,000,000 ms, days is 1 and the label shows. With 80,000,000 ms,
            // integer division gives 0 and the label is hidden.
            val diff: Long = Math.abs(lastMessageTime!! - messageTime)
            val second: Long = 1000
            val minute: Long = 60 * second
            val hour: Long = 60 * minute
            val day: Long = 24 * hour

            val days: Long = diff / day

            if (days > 0) {
                labelView.text = dayDaysDate
                labelView.visibility = View.VISIBLE
            } else {
                labelView.visibility = View.GONE
            }
        } else {
            labelView.text = dayDaysDate
            labelView.visibility = View.VISIBLE
        }

        lastMessageTime = messageTime


    }

    /**
     * Compares calendar dates as yyyyMMdd strings in the default time zone. For example, 23:59 and
     * 00:01 on the next day give different strings, so the caller reaches showDateLabel, where a
     * diff of 120,000 ms makes days 0 and the label stays hidden.
     */
    private fun isSameDay(mill1: Long, mill2: Long): Boolean {

        val formatter = SimpleDateFormat("yyyyMMdd")
        val netDate = Date(mill1)
        val date = netDate.time

        val netDate2 = Date(mill2)
        val date2 = netDate2.time

        val dayDaysDate = formatter.format(date)
        val dayDaysDate2 = formatter.format(date2)

        return dayDaysDate == dayDaysDate2
    }

    /**
     * A null or empty URL returns before the view's controller or hierarchy is touched.
     */
    private fun loadImage(url: String?, imageView: SimpleDraweeView) {
        if (url.isNullOrEmpty())
            return
        val imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setProgressiveRenderingEnabled(true)
            .build()

        val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
            .setTapToRetryEnabled(true)
            .setImageRequest(imageRequest)
            .setAutoPlayAnimations(true)
            .build()

        // With tap-to-retry enabled on the controller, the refresh drawable set as the failure
        // image is what the user taps to reload. A BlurTransformation instance is shown while the
        // image loads.
        imageView.hierarchy?.setFadeDuration(0)
        imageView.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)
        imageView.hierarchy?.setProgressBarImage(BlurTransformation(), com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)

        imageView.controller = controller
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.chat_item, parent, false)
        FirebaseAuth.getInstance()
        return MessageViewHolder(view)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val messageModel = messages[position]

        val sentBy = messageModel.from
        val type = messageModel.type
        val messageTime = messageModel.messageTime

        // Position 0 has no predecessor, so it always goes to showDateLabel. Any later row is
        // considered only when its calendar day differs from the row above.
        if (position > 0) {
            val isSameDay = isSameDay(messageTime, messages[position - 1].messageTime)
            if (isSameDay.not()) {
                showDateLabel(holder.dateView, messageTime)
            } else {
                holder.dateView.visibility = View.GONE
            }
        } else {
            showDateLabel(holder.dateView, messageTime)
        }

        // Each branch sets the visibility of all four content views, because recycled holders keep
        // whatever the last bind left.
        if (type == "text") {
            holder.receiveImage.visibility = View.GONE
            holder.sentImage.visibility = View.GONE

            val message = messageModel.message.toString()
            // Hashtags get a callback that does nothing, so they are only coloured. URL taps open
            // the tapped span.
            if (TorrerenUtils.containsLinkOrHashtag(message)) {
                val dintegerRule = Link(Pattern.compile("(#\\w+)"))
                dintegerRule.setUnderlined(false)
                dintegerRule.color = Color.parseColor("#166CBF")
                dintegerRule.setCallback(NoOpLinkCallback())

                val betaRule = Link(Patterns.WEB_URL)
                betaRule.setUnderlined(false)
                betaRule.color = Color.parseColor("#2290FC")
                betaRule.setCallback(LinkOpenCallback(message, holder))

                val rules = ArrayList<Link>()
                rules.add(dintegerRule)
                rules.add(betaRule)

                if (sentBy == userId) {
                    holder.receiveText.visibility = View.GONE
                    holder.sentText.visibility = View.VISIBLE
                    holder.sentText.addLinks(rules)
                    holder.sentText.setSourceText(message)
                    holder.sentText.applyLinks()
                } else {
                    holder.sentText.visibility = View.GONE
                    holder.receiveText.visibility = View.VISIBLE
                    holder.receiveText.addLinks(rules)
                    holder.receiveText.setSourceText(message)
                    holder.receiveText.applyLinks()
                }
            } else {

                // Plain text skips the link machinery and is assigned directly.
                if (sentBy == userId) {
                    holder.receiveText.visibility = View.GONE
                    holder.sentText.visibility = View.VISIBLE
                    holder.sentText.text = message
                } else {
                    holder.sentText.visibility = View.GONE
                    holder.receiveText.visibility = View.VISIBLE
                    holder.receiveText.text = message
                }
            }
        }

        if (type == "image") {
            holder.sentText.visibility = View.GONE
            holder.receiveText.visibility = View.GONE

            // For image messages, the message field holds the image URL passed to loadImage.
            if (sentBy == userId) {
                //my message
                holder.receiveImage.visibility = View.GONE
                holder.sentImage.visibility = View.VISIBLE

                loadImage(messageModel.message, holder.sentImage)

            } else {
                //other user
                holder.sentImage.visibility = View.GONE
                holder.receiveImage.visibility = View.VISIBLE
                loadImage(messageModel.message, holder.receiveImage)
            }
        }

        // A tap on a text row opens a deep link only when the whole message matches WEB_URL, not
        // merely contains a URL. Any other type hands the raw message content to the listener.
        holder.itemView.setOnClickListener {
            if(type == "text") {
                if (Patterns.WEB_URL.matcher(messageModel.message.toString()).matches()) {
                    TorrerenUtils.openDeepLink(messageModel.message.toString(), holder.itemView.context)
                }
            } else {
                listener.onMessageClicked(messageModel.message)
            }
        }
    }

    class NoOpLinkCallback: Link.LinkCallback {
        override fun onLinkClick(text: String?) {
        }
    }

    /**
     * Opens the tapped text, falling back to messageText, the full message, when none is given.
     */
    class LinkOpenCallback(private val messageText:String, private val holder: MessageViewHolder): Link.LinkCallback {
        override fun onLinkClick(text: String?) {
            TorrerenUtils.openDeepLink(text ?: messageText, holder.itemView.context)
        }
    }
}
