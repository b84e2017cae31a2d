/*
 * Shows board collaborators as rows with an avatar and a name split over two lines, and reports a
 * tap on a row to the CollabEventListener by user id. The list is kept as given; only an item's
 * imageUrl may be rewritten while it is bound.
 */
package com.torreren.android.ui.boards.activity.view

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.model.collection.BoardCollaborator
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView
import java.util.Locale

class CollabListAdapter constructor(
    list: ArrayList<BoardCollaborator>,
    event: CollabEventListener,
    type: Int,
    speed: String,
    private val dpr: String
) : RecyclerView.Adapter<CollabListAdapter.CollabListViewHolder>() {

    private var items: ArrayList<BoardCollaborator> = list
    var listener: CollabEventListener = event

    private fun bindItem(holder: CollabListViewHolder, f: BoardCollaborator, position: Int) {

        // Uses name when it is set, otherwise userName, otherwise an empty string, and title-cases
        // each word.
        var uname = if (f.name.isNullOrEmpty()) {
            TorrerenUtils.titleCaseEachWord(f.userName ?: "")
        } else {
            TorrerenUtils.titleCaseEachWord(f.name ?: "")
        }

        // Writes the fixed profile image into the model itself, so the item keeps it after
        // binding. The brand check lowercases with Locale.ROOT, and the "style insider" check with
        // the default locale.
        if (uname.lowercase(Locale.ROOT).contains("examplebrand")) {
            f.imageUrl = "https://assets.example/images/misc/user/profile.jpg"
        } else if (uname.lowercase().contains("style insider")) {
            f.imageUrl = "https://assets.example/images/misc/user/profile.jpg"

        }

        val url = TorrerenUtils.buildAvatarUrl(f.imageUrl ?: "", 100, dpr)
        TorrerenUtils.loadUserImage(url, holder.image)

        // Only the first two words are shown: "Mary Ann Lee" becomes Mary in bold with Ann on the
        // next line. Each part is HTML-escaped, so characters in a name display as text rather
        // than markup.
        val text: String = if (uname.contains(" ")) {
            val namesArray = uname.split(" ")    // splits the string based on " "
            "<b>${TextUtils.htmlEncode(namesArray[0])}</b><br/>${TextUtils.htmlEncode(namesArray[1])}"
        } else {
            "<b>${TextUtils.htmlEncode(uname)}</b>"
        }

        holder.nameView.text = Html.fromHtml(text)

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sends an empty id when the collaborator has none.
                listener.onUserClicked(f.userId ?: "")
            }
        })
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CollabListViewHolder, position: Int) {
        val f = items[position]
        bindItem(holder, f, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollabListViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.collab_item, parent, false)
        return CollabListViewHolder(view)
    }


    inner class CollabListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val image: SimpleDraweeView
        val nameView: TextView


        init {
            image = itemView.findViewById(R.id.collab_image)
            nameView = itemView.findViewById(R.id.collab_name)
        }
    }
}
