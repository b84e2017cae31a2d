/*
 * Holds one answer to a question, with its vote counts, author details and creation time, mapped
 * from JSON keys by Gson. It is Parcelable so it can be nested inside QuestionWithAnswers or
 * passed on its own. The parcel layout is a fixed sequence that writeToParcel emits and CREATOR
 * reads back in the same order, with a presence int before each nullable primitive.
 */
package com.torreren.android.model.question

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Answer(

    @SerializedName("is_upvoted")
    @Expose
    var isUpvoted: Boolean? = false,
    @SerializedName("user_id")
    @Expose
    var userId: String? = "",
    @SerializedName("question_id")
    @Expose
    val questionId: String? = "",
    @SerializedName("answer_id")
    @Expose
    var answerId: String? = "",
    @SerializedName("answer")
    @Expose
    val answer: String? = "",
    @SerializedName("up_vote_count")
    @Expose
    var upVoteCount: Int? = 0,
    @SerializedName("down_vote_count")
    @Expose
    val downVoteCount: Int? = 0,
    @SerializedName("created_on")
    @Expose
    val createdOn: Long? = 0,
    @SerializedName("created_by")
    @Expose
    val createdBy: String?= "",
    @SerializedName("user_name")
    @Expose
    val userName: String? = "",
    @SerializedName("profile_pic")
    @Expose
    val profilePic: String? = ""

) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // isUpvoted takes two ints: 0 alone for null, or 1 followed by 1/0 for true/false. This
        // keeps null, false and true distinct after the round trip.
        if (isUpvoted == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isUpvoted == true) 1 else 0)
        }
        writeString(userId)
        writeString(questionId)
        writeString(answerId)
        writeString(answer)
        if (upVoteCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // upVoteCount is a var, so the compiler cannot smart-cast it after the null check, and
            // the elvis fallback satisfies the Int type.
            writeInt(upVoteCount ?: 0)
        }
        if (downVoteCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(downVoteCount ?: 0)
        }
        if (createdOn == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // createdOn is a Long, so its value goes through writeLong while its presence flag is
            // still an int.
            writeLong(createdOn ?: 0L)
        }
        writeString(createdBy)
        writeString(userName)
        writeString(profilePic)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Answer> {
            override fun createFromParcel(parcel: Parcel): Answer = with(parcel) {
                // Arguments are read in constructor order, which matches the write order above.
                // Reordering either side shifts every later field.
                Answer(if (readInt() == 0) {null} else {readInt() != 0}, readString(),
                   readString(), readString(), readString(), if (readInt() == 0) {
                   null
                } else {
                   readInt()
                }, if (readInt() == 0) {
                   null
                } else {
                   readInt()
                }, if (readInt() == 0) {
                    null
                } else {
                    readLong()
                }, readString(), readString(), readString())
            }

            override fun newArray(size: Int) = arrayOfNulls<Answer>(size)
        }
    }
}
