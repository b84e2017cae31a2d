package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.graphics.drawable.Animatable
import android.net.Uri
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.blogs.trending.CategoryListener
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.card.model.Card
import com.torreren.android.card.model.RelatedContent
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.data.model.allcast.CharacterDetail
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.response.category.CategoryData
import com.torreren.android.network.comments.Comment
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaView
import com.torreren.android.ui.charms.charmdetail.view.ViewHolders.BeautyTypeViewHolder
import com.torreren.android.ui.charms.charmdetail.view.ViewHolders.CastTypeViewHolder
import com.torreren.android.ui.charms.charmdetail.view.ViewHolders.LocationTypeViewHolder
import com.torreren.android.ui.charms.charmdetail.view.ViewHolders.OutfitTypeViewHolder
import com.torreren.android.ui.charms.charmdetail.view.ViewHolders.RecipeTypeViewHolder
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.ShimmerControllerListener
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView
import java.net.URI
import java.net.URISyntaxException
import java.util.Calendar
import java.util.Locale

class CharmDetailAdapter(private val solution: CategoryData,
                         private var eventListener: DorroNiaView,
                         private val castTitle: String,
                         private var imageUrl: String,
                         private var charm: Charm,
                         private val userId: String,
                         private val modelListView : ModelListView?,
                         private val requestActionsView : RequestActionsView?,
                         private val imageWidth: Int,
                         private val categoryListener: CategoryListener?,
                         private val isExpanded: Boolean,
                         private val speed:String,
                         private val dpr:String,
                         private var type: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var loadingMore = false
    private var commentSection: RelatedContent? = null
    private var adapter: CommentAdapter? = null
    private var commentCountView: TextView? = null
    private var commentCount: TextView? = null
    /**
     * Recipe images use AppConfig.dimension as the width with a 3:4 aspect ratio. Beauty images
     * use imageWidth at 7:10, and the default width is 150.
     */
    private var recipeImagePath = "?tr=w-"+ AppConfig.dimension+",ar-3-4,cm-pad_resize,q_auto:good,e-sharpen,pr-true"

        private var beautyImagePath = "?tr=w-$imageWidth,ar-7-10,cm-pad_resize,q_auto:good,pr-true"
        private val defaultQuery = "?tr=w-150,cm-pad_resize,q_auto:good,pr-true"

    private fun capitalizeFirst(title: String): String {
        val capitaliseTitle = title.replace("<span Class=xcardtitle>go For </span>", "Go For")

        // The empty check runs before trim. For example, "  hELLO world" gives "Hello world".
        if (capitaliseTitle.isEmpty()) {
            return capitaliseTitle
        }

        val trimmedTitle = capitaliseTitle.trim()
        return trimmedTitle.substring(0, 1).toUpperCase() + trimmedTitle.substring(1).toLowerCase()
    }

    private fun extractKeyword(keyword: String): String {
        // Only the text before the first "keyword" is treated as the URL. A bad URI or an empty
        // host name makes this return "".
        return try {
            val trimmedKeyword = keyword.split(Regex("keyword"))[0]
            formatHost(trimmedKeyword)
        } catch (e: Exception) {
            ""
        }
    }

    fun toTitleCase(capitalise_title: String): String {
        val capitaliseTitle = capitalise_title.replace("<span Class=xcardtitle>go For </span>", "Go For")
        var str = capitaliseTitle.trim { it <= ' ' }

        var result = ""

        // Split the string.
        val words = str.split(Regex(" "))
        // Empty words from repeated spaces are dropped. Only an exact lowercase "at" stays
        // lowercase, and each word gets a trailing space. For example, "dinner at the park" gives
        // "Dinner at The Park ".
        for (word in words) {
            if (word.length > 0 && word != "at") {
                str = word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase()
                result = result + str + " "
            } else if (word == "at") {
                result = "$result${"at"} "
            }
        }

        return result
    }

    private fun toCalendar(timeStamp: Long?): Calendar {
        val cal = Calendar.getInstance(Locale.ENGLISH)
        cal.timeInMillis = timeStamp!!
        return cal
    }


    /**
     * A date rendering as "[]" means no birth date, and the result is null. Otherwise the value is
     * seconds since the epoch, scaled by 1000 to milliseconds.
     */
    private fun calculateAge(characterDetail: CharacterDetail): Pair<Int, String>? {
        if (characterDetail.date.toString() != "[]") {
            val dob = toCalendar((characterDetail.date.toString()).toLong() * 1000)

            val today = Calendar.getInstance()
            val curYear = today[Calendar.YEAR]
            val dobYear = dob[Calendar.YEAR]
            val curMonth = today[Calendar.MONTH]
            val dobMonth = dob[Calendar.MONTH]
            val curDay = today[Calendar.DAY_OF_MONTH]
            val dobDay = dob[Calendar.DAY_OF_MONTH]
            var age = curYear - dobYear
            // if dob is month or day is behind today's month or day,
            if (curMonth < dobMonth || dobMonth == curMonth && curDay < dobDay
            ) {
                age-- //reduce age by 1
            }
            val date = DateFormat.format("dd MMM, yyyy", dob).toString()



            return Pair<Int, String>(age, date)
        }else{
            return null

        }

    }

    // Turns a url into a capitalised site name by stripping scheme, www prefix and domain suffix
    @Throws(URISyntaxException::class)
    private fun formatHost(srcUrl: String): String {
        // A URL without a host is given a fixed default name. An empty result fails at substring
        // and raises StringIndexOutOfBoundsException.
        val uri = URI(srcUrl)
        val domain = uri.host ?: "jabong"
        val name = domain.replace(Regex("http://"), "")
            .replace(Regex("www1."), "")
            .replace(Regex("http:// www."), "")
            .replace(Regex("www."), "")
            .replace(".com", "")
            .replace(".in", "")
            .replace(".net", "")
        return name.substring(0, 1).toUpperCase() + name.substring(1)

    }

    private fun bindImage(imageUrl: String, imageDraweeView: SimpleDraweeView, type: String, holder: RecyclerView.ViewHolder?) {

        val imageRequest = com.facebook.p0.m.b.r(Uri.parse(imageUrl))
            .y(true).a()

        val controller = com.facebook.m0.b.a.c_2.g()
            .C(imageRequest)
            .F(true)
            .f()

        // The holder must be the class matching the type, or the cast throws. The "_prod" types
        // attach the shimmer to the product card, and the "_tut" types attach it to the thumbnail.
        when (type) {
            "outfit" -> {
                val fHolder = holder as OutfitTypeViewHolder
            }
            "beauty_prod" -> {
                val fHolder = holder as BeautyTypeViewHolder
                controller.i(ShimmerControllerListener(fHolder.productCardShimmer))
            }
            "beauty_tut" -> {
                val fHolder = holder as BeautyTypeViewHolder
                controller.i(ShimmerControllerListener(fHolder.thumbnailShimmer))
            }
            "cast" -> {
                val fHolder = holder as CastTypeViewHolder
            }
            "location" -> {
                val sHolder = holder as LocationTypeViewHolder
            }
            "recipe_prod" -> {
                val fHolder = holder as RecipeTypeViewHolder
                controller.i(ShimmerControllerListener(fHolder.productCardShimmer))
            }
            "recipe_tut" -> {
                val fHolder = holder as RecipeTypeViewHolder
                controller.i(ShimmerControllerListener(fHolder.thumbnailShimmer))
            }

        }

        imageDraweeView.hierarchy?.s(0)
        imageDraweeView.hierarchy?.y(BlurTransformation())
        // "user" and "lingerie_sponsored" images get no ic_refresh_black_24dp drawable.
        if (type != "user" && type != "lingerie_sponsored")
            imageDraweeView.hierarchy?.A(R.drawable.ic_refresh_black_24dp,
                com.facebook.m0.f.r.b.f)
        if (type == "outfit_sponsored_resize" ) {
            // Only this type resizes the view once image info arrives. Null info leaves the view
            // size unchanged.
            controller.i(object : com.facebook.m0.d.c_2<com.facebook.p0.j.g_2?>() {
                override fun b(id: String?, imageInfo: com.facebook.p0.j.g_2?, animatable: Animatable?) {

                    if (imageInfo != null) {
                        resizeImage(imageDraweeView, imageInfo)
                    }
                }
            })
            imageDraweeView.hierarchy?.q(com.facebook.m0.f.r.b.g)
            imageDraweeView.hierarchy?.t(R.drawable.lingerie_mobile_protip)
        }
        // The controller is assigned last, after the hierarchy and listeners are set up.
        imageDraweeView.controller = controller

    }

    private fun bindItemViews(card: Card, holder: OutfitTypeViewHolder) {
        try {
            // All four labels are hidden first so a recycled holder drops labels from an earlier
            // card.
            holder.bottomRightLabel.visibility = View.GONE
            holder.topRightLabel.visibility = View.GONE
            holder.topLeftLabel.visibility = View.GONE
            holder.bottomLeftLabel.visibility = View.GONE

            if(card.cardLabels == null ) {
                return
            }
            if (card.cardLabels!!.isNotEmpty()) {
                for (i in card.cardLabels!!) {
                    val pos = i.position
                    // Positions "1" to "4" map to bottom-left, bottom-right, top-left and
                    // top-right. Any other value is ignored.
                    when (pos) {
                        "1" -> {
                            holder.bottomLeftLabel.visibility = View.VISIBLE
                            holder.bottomLeftLabel.text = i.label
                        }
                        "2" -> {
                            holder.bottomRightLabel.visibility = View.VISIBLE
                            holder.bottomRightLabel.text = i.label
                        }
                        "3" -> {
                            holder.topLeftLabel.visibility = View.VISIBLE
                            holder.topLeftLabel.text = i.label
                        }
                        "4" -> {
                            holder.topRightLabel.visibility = View.VISIBLE
                            holder.topRightLabel.text = i.label
                        }
                    }
                }
            }

        } catch (e: Exception) {
        }

    }



    private fun bindCastView(holder: CastTypeViewHolder) {
        holder.featuredName.text = "Do you Known who played this character ?"
        holder.submitButton.visibility = View.VISIBLE
        holder.unknownName.visibility = View.VISIBLE
        holder.submitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When the user is not logged in, nothing is submitted.
                if (!getListener(this@CharmDetailAdapter).isLoggedIn()) {
                    getListener(this@CharmDetailAdapter).hideProgress9()
                } else {
                    // The typed name is sent with an empty string and 0. The field is then cleared
                    // and the button disabled, so it can't resubmit.
                    getListener(this@CharmDetailAdapter).showRating(holder.unknownName.text.toString(), "", 0)
                    holder.unknownName.text.clear()
                    holder.submitButton.isEnabled = false
                }
            }

        })

    }



    override fun getItemCount(): Int {
        return solution.items.size
    }

    /**
     * Every item is cast to Card, so a non-Card item throws here. Matching is case-sensitive:
     * "cast" gives CAST but "Cast" gives CAST2. Any unlisted category falls back to OUTFIT.
     */
    override fun getItemViewType(position: Int): Int {
        return when {

            (solution.items[position] as Card).category == "header" -> HEADER

            (solution.items[position] as Card).category == "outfit" || (solution.items[position] as Card).category == "accessories" || (solution.items[position] as Card).category == "footwear" -> OUTFIT
            (solution.items[position] as Card).category == "beauty" || (solution.items[position] as Card).category == "hair" -> BEAUTY

            (solution.items[position] as Card).category == "cast" -> CAST
            (solution.items[position] as Card).category == "Cast" -> CAST2
            (solution.items[position] as Card).category == "More" -> MORE
            (solution.items[position] as Card).category == "Location" -> LOCATION
            (solution.items[position] as Card).category == "Buzz" -> BUZZ
            (solution.items[position] as Card).category == "recipe" -> RECIPE

            else -> OUTFIT
        }
    }

    fun addComment(commentItem: Comment) {
        try {
            // This does nothing until commentSection is set, and the apply block also needs a
            // non-null comments list.
            if (commentSection == null) {
                return
            }
            commentSection?.comments?.apply {

                // The newest comment goes at index 0, matching notifyItemInserted(0).
                commentSection?.comments?.add(0, commentItem)
                // The click goes to the view stored by setSendButton.
                commentCountView?.performClick()
                if (adapter != null) {
                    adapter?.notifyItemInserted(0)
                    // The count text updates only when a CommentAdapter exists.
                    commentCount?.text = commentSection?.comments?.size.toString()
                }
            }

        } catch (e: Exception) {

        }
    }



    fun showLoader() {
        loadingMore = true
        // This notifies the last index without adding an item to solution.items.
        notifyItemInserted(solution.items.size - 1)
    }

    companion object {

        /**
         * These are view type ids, with OUTFIT also used as the fallback type.
         */
        const val HEADER = 2
        const val OUTFIT = 1
        const val BEAUTY = 3
        const val CAST = 5
        const val CAST2 = 6
        const val MORE = 7
        const val LOCATION = 8
        const val BUZZ = 9
        const val RECIPE = 10

        @JvmStatic
        fun getListener(adapter: CharmDetailAdapter): DorroNiaView {
            return adapter.eventListener
        }

        @JvmStatic
        fun setSendButton(adapter: CharmDetailAdapter, view: TextView?) {

            adapter.commentCountView = view
        }
    }
}
