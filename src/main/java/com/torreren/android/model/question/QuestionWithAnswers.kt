/*
 * Pairs a Question with its list of Answers; this is the type carried in ApiResponse's data field.
 * Both parts are parcelled by delegating to their own writeToParcel and CREATOR. The optional
 * question comes first, then the optional answer list as a flag, a size and each answer, and
 * createFromParcel reads them back in that order.
 */
package com.torreren.android.model.question

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class QuestionWithAnswers(
   @SerializedName("question")
   @Expose
   val question : Question?,
   @SerializedName("answers")
   @Expose
   val answers : ArrayList<Answer>?

):Parcelable {

   override fun describeContents() = 0

   override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
      if (question == null) {
         writeInt(0)
      } else {
         writeInt(1)
         question.writeToParcel(dest, 0)
      }
      if (answers == null) {
         writeInt(0)
      } else {
         writeInt(1)
         writeInt(answers.size)
         for (v in answers) {
            v.writeToParcel(dest, 0)
         }
      }
   }

   companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<QuestionWithAnswers> {
         override fun createFromParcel(parcel: Parcel): QuestionWithAnswers = with(parcel) {
            QuestionWithAnswers(if (readInt() != 0) Question.CREATOR.createFromParcel(parcel) else null, if (readInt() != 0) {
               val readInt = readInt()
               // The list is presized to the written count and filled in order, so the answers
               // keep their original sequence.
               val orderedArray = ArrayList<Answer>(readInt)
               for (i in 0 until readInt) {
                  orderedArray.add(Answer.CREATOR.createFromParcel(parcel))
               }
               orderedArray
            } else {
               null
            })
         }

         override fun newArray(size: Int): Array<QuestionWithAnswers?> {
            return arrayOfNulls(size)
         }
      }
   }
}
