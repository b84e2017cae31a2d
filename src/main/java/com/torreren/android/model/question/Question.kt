package com.torreren.android.model.question

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity(tableName = "questions_table")
class Question(
    @PrimaryKey(autoGenerate = true) private val questionRowId: Int,
    @ColumnInfo(name = "is_upvoted")
    @SerializedName("is_upvoted")
    @Expose
    var isUpvoted: Boolean? = false,
    @ColumnInfo(name = "up_vote_count")
    @SerializedName("up_vote_count")
    @Expose
    var upVoteCount: Int? = 0,
    @SerializedName("user_id")
    @ColumnInfo(name = "user_id")
    @Expose
    var userId: String? = "",
    @SerializedName("question_id")
    @ColumnInfo(name = "question_id")
    @Expose
    var questionId: String? = "",
    @SerializedName("question")
    @ColumnInfo(name = "question")
    @Expose
    val question: String? = "",
    @ColumnInfo(name = "category")
    @SerializedName("category")
    @Expose
    val category: String? = "",
    @ColumnInfo(name = "answer_count")
    @SerializedName("answer_count")
    @Expose
    val answerCount: Int? = 0,
    @ColumnInfo(name = "created_on")
    @SerializedName("created_on")
    @Expose
    val createdOn: Long? = 0,
    @SerializedName("created_by")
    @ColumnInfo(name = "created_by")
    @Expose
    val createdBy: String? = "",
    @SerializedName("user_name")
    @ColumnInfo(name = "user_name")
    @Expose
    val userName: String? = "",
    @SerializedName("profile_pic")
    @ColumnInfo(name = "profile_pic")
    @Expose
    val profilePic: String? = ""

) : Parcelable, Serializable {

    /**
     * The no-argument constructor sets row id 0 and leaves questionId, question and category null,
     * while userId and the author string fields start empty.
     */
    constructor() : this(
        0,
        false,
        0,
        "",
        null,
        null,
        null,
        0,
        0,
        "",
        "",
        ""
    )

    fun getRowId() = questionRowId
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(questionRowId)
        // Nullable primitives are written as a 1/0 presence int and then the value. For isUpvoted,
        // a present true becomes 1, 1 and false becomes 1, 0, so false reads back as false, not
        // null.
        if (isUpvoted == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isUpvoted == true) 1 else 0)
        }
        if (upVoteCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(upVoteCount ?: 0)
        }
        writeString(userId)
        writeString(questionId)
        writeString(question)
        writeString(category)
        if (answerCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(answerCount ?: 0)
        }
        // createdOn keeps an int flag but a long value, so the reader must call readLong after
        // readInt.
        if (createdOn == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(createdOn ?: 0L)
        }
        writeString(createdBy)
        writeString(userName)
        writeString(profilePic)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Question> {
            override fun createFromParcel(parcel: Parcel): Question = with(parcel) {
                // Arguments are consumed in the exact write order. The Boolean is read back as
                // present-then-nonzero, and the count and createdOn fall to null when their flag
                // int is 0.
                Question(readInt(), if (readInt() != 0) readInt() != 0 else null,
                    if (readInt() == 0) null else readInt(),
                    readString(), readString(), readString(), readString(), if (readInt() != 0) readInt() else null,
                    if (readInt() != 0) readLong() else null, readString(), readString(), readString())
            }

            override fun newArray(size: Int) = arrayOfNulls<Question>(size)
        }
    }
}
