/*
 * Holds a job outcome that Gson reads from the JSON keys complete, success, progress and result,
 * and lets it pass between Android components as a Parcelable. writeToParcel writes the two
 * strings first and then each nested object behind an int flag. JobResultCreator reads the same
 * fields in the same order, so any change to one side must be made on the other.
 */
package com.torreren.android.data.model.image

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JobResult(
    @SerializedName("complete")
    @Expose
    private val completeMessage: String?,
    @SerializedName("success")
    @Expose
    val successMessage: String?,
    @SerializedName("progress")
    @Expose
    val progress: ProgressInfo?,
    @SerializedName("result")
    @Expose
    val result: Timestamps?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(completeMessage)
        dest.writeString(successMessage)
        // A flag of 1 comes before the nested ProgressInfo fields and a flag of 0 stands for null,
        // so the reader knows whether to call ProgressInfo.CREATOR.
        progress?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)
        result?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)
    }

    class JobResultCreator : Parcelable.Creator<JobResult> {
        /**
         * Constructor arguments are evaluated left to right, which keeps the reads in the written
         * order: completeMessage, successMessage, then the flagged progress and result.
         */
        override fun createFromParcel(source: Parcel): JobResult {
            return JobResult(
                source.readString(),
                source.readString(),
                if (source.readInt() != 0) ProgressInfo.CREATOR.createFromParcel(source) else null,
                if (source.readInt() != 0) Timestamps.CREATOR.createFromParcel(source) else null
            )
        }

        override fun newArray(size: Int): Array<JobResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JobResult> = JobResultCreator()
    }
}
