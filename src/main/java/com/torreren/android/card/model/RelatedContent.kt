/*
 * Bundles the lists shown alongside an item (similar charms, liked boards, liked charms and
 * comments) and parcels them for ApiResponse. Charms and boards go through Java serialization per
 * element via writeSerializable and readSerializable. Comments are written inline with Comment's
 * own Parcelable layout. Each nullable list is preceded by a 1/0 flag and a count; comments is
 * non-null and so has only a count, and both sides must agree on this order.
 */
package com.torreren.android.card.model

import android.os.Parcel
import android.os.Parcelable
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.network.comments.Comment
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RelatedContent(

    @SerializedName("similar_charms")
    @Expose
    val similarCharms: ArrayList<Charm>?,

    @SerializedName("like_boards")
    @Expose
    val likeBoards: ArrayList<TrendingBoard>?,

    @SerializedName("like_charms")
    @Expose
    val likeCharms: ArrayList<Charm>?,

    var comments: ArrayList<Comment>

) : Parcelable {

    /**
     * Builds an empty instance: the three charm and board lists are null, and comments is an empty
     * list that can later be replaced through the var.
     */
    constructor():this(
        null,
        null,
        null,
        ArrayList<Comment>()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (similarCharms != null) {
            parcel.writeInt(1)
            parcel.writeInt(similarCharms.size)
            for (n in similarCharms) {
                // writeSerializable requires Charm to be Serializable; each element carries its
                // own serialized form, which the reader casts back to Charm.
                parcel.writeSerializable(n)
            }
        } else {
            parcel.writeInt(0)
        }
        if (likeBoards != null) {
            parcel.writeInt(1)
            parcel.writeInt(likeBoards.size)
            for (n in likeBoards) {
                parcel.writeSerializable(n)
            }
        } else {
            parcel.writeInt(0)
        }
        if (likeCharms != null) {
            parcel.writeInt(1)
            parcel.writeInt(likeCharms.size)
            for (n in likeCharms) {
                parcel.writeSerializable(n)
            }
        } else {
            parcel.writeInt(0)
        }

        // No presence flag here because comments cannot be null; an empty list writes 0 and reads
        // back as an empty list.
        parcel.writeInt(comments.size)
        for (n in comments) {
            n.writeToParcel(parcel, 0)
        }
    }

    class RelatedContentCreator : Parcelable.Creator<RelatedContent> {
        override fun createFromParcel(parcel: Parcel): RelatedContent {
            // The three vals are declared up front and assigned in each if/else branch, so each
            // stays a single-assignment val.
            val similarCharms: ArrayList<Charm>?
            val likeBoards: ArrayList<TrendingBoard>?
            val likeCharms: ArrayList<Charm>?
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                similarCharms = ArrayList<Charm>(size)
                for (n in 0 until size) {
                    similarCharms.add(parcel.readSerializable() as Charm)
                }
            } else {
                similarCharms = null
            }
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                likeBoards = ArrayList<TrendingBoard>(size)
                for (n in 0 until size) {
                    likeBoards.add(parcel.readSerializable() as TrendingBoard)
                }
            } else {
                likeBoards = null
            }
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                likeCharms = ArrayList<Charm>(size)
                for (n in 0 until size) {
                    likeCharms.add(parcel.readSerializable() as Charm)
                }
            } else {
                likeCharms = null
            }

            // This size is the comments count, read after the three flagged lists; reading it
            // earlier would consume a list flag instead.
            val size = parcel.readInt()
            val comments = ArrayList<Comment>(size)
            for (n in 0 until size) {
                comments.add(Comment.CREATOR.createFromParcel(parcel) as Comment)
            }

            return RelatedContent(
                similarCharms,
                likeBoards,
                likeCharms,
                comments
            )
        }

        override fun newArray(size: Int): Array<RelatedContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR =
            RelatedContentCreator()
    }
}
