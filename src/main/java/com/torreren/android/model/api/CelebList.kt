/*
 * Holds the catalogue behind a celebrity selection: two base URL strings, four lists of
 * SelectedItem (movie, TV, sports, music) and a list of Occasion, all filled by Gson from the JSON
 * keys. writeToParcel and createFromParcel share one layout. It is the two strings, then each list
 * in that fixed order as a presence flag, a count and the elements. SelectedItem elements travel
 * as Java-serialized objects, while each Occasion is parcelled inline. ApiResponse embeds this
 * layout right after its own flag, so any change here also shifts what it reads next.
 */
package com.torreren.android.model.api

import android.os.Parcel
import android.os.Parcelable

import com.torreren.android.ui.preference.view.model.SelectedItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CelebList(
    @SerializedName("celeb_base_url")
    @Expose
    val celebBaseUrl: String?,

    @SerializedName("occassion_base_url")
    @Expose
    val occassionBaseUrl: String?,

    @SerializedName("movie_celebs")
    @Expose
    val movieCelebs: ArrayList<SelectedItem>?,

    @SerializedName("tv_celebs")
    @Expose
    val tvCelebs: ArrayList<SelectedItem>?,

    @SerializedName("sports_celebs")
    @Expose
    val sportsCelebs: ArrayList<SelectedItem>?,
    @SerializedName("music_celebs")
    @Expose
    val musicCelebs: ArrayList<SelectedItem>?,
    @SerializedName("occassions")
    @Expose
    val occasions: ArrayList<Occasion>?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(celebBaseUrl)
        dest.writeString(occassionBaseUrl)
        // Each list is preceded by 1 when present, 0 when null
        if (movieCelebs != null) {
            dest.writeInt(1)
            // With three movie items and tvCelebs null, the stream continues 1, 3, then three
            // serialized items, then 0 for tvCelebs before sportsCelebs begins.
            dest.writeInt(movieCelebs!!.size)
            for (celebs in movieCelebs!!) {
                dest.writeSerializable(celebs)
            }
        } else {
            dest.writeInt(0)
        }
        if (tvCelebs != null) {
            dest.writeInt(1)
            dest.writeInt(tvCelebs!!.size)
            for (celebs in tvCelebs!!) {
                dest.writeSerializable(celebs)
            }
        } else {
            dest.writeInt(0)
        }
        if (sportsCelebs != null) {
            dest.writeInt(1)
            dest.writeInt(sportsCelebs!!.size)
            for (celebs in sportsCelebs!!) {
                dest.writeSerializable(celebs)
            }
        } else {
            dest.writeInt(0)
        }
        if (musicCelebs != null) {
            dest.writeInt(1)
            dest.writeInt(musicCelebs!!.size)
            for (celebs in musicCelebs!!) {
                dest.writeSerializable(celebs)
            }
        } else {
            dest.writeInt(0)
        }
        if (occasions != null) {
            dest.writeInt(1)
            dest.writeInt(occasions!!.size)
            // Here the loop variable occasions shadows the list and names one Occasion at a time.
            for (occasions in occasions!!) {
                occasions.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CelebList> {
        override fun createFromParcel(parcel: Parcel): CelebList {
            val celebBaseUrl = parcel.readString()

            val occassionBaseUrl = parcel.readString()

            var movie: ArrayList<SelectedItem>? = null
            if ((parcel.readInt()) != 0) {
                // caption holds the element count written before this list. The loop runs that
                // many times, and a count of 0 gives an empty list rather than null.
                val caption = parcel.readInt()
                movie = ArrayList(caption)
                var i = caption
                while (i != 0) {
                    // The cast expects the serialized object to be a SelectedItem. If the write
                    // and read layouts drift apart, the failure shows up here as a failed cast or
                    // as a read of the wrong data.
                    movie.add(parcel.readSerializable() as SelectedItem)
                    i--
                }
            }
            var tv: ArrayList<SelectedItem>? = null
            if ((parcel.readInt()) != 0) {
                val caption = parcel.readInt()
                tv = ArrayList(caption)
                var i = caption
                while (i != 0) {
                    tv.add(parcel.readSerializable() as SelectedItem)
                    i--
                }
            }

            var sports: ArrayList<SelectedItem>? = null
            if ((parcel.readInt()) != 0) {
                val caption = parcel.readInt()
                sports = ArrayList(caption)
                var i = caption
                while (i != 0) {
                    sports.add(parcel.readSerializable() as SelectedItem)
                    i--
                }
            }
            var music: ArrayList<SelectedItem>? = null
            if ((parcel.readInt()) != 0) {
                val caption = parcel.readInt()
                music = ArrayList(caption)
                var i = caption
                while (i != 0) {
                    music.add(parcel.readSerializable() as SelectedItem)
                    i--
                }
            }
            var occasions: ArrayList<Occasion>? = null
            if ((parcel.readInt()) != 0) {
                val caption = parcel.readInt()
                occasions = ArrayList(caption)
                var i = caption
                while (i != 0) {
                    // Unlike the four celeb lists, occasions are read field by field through
                    // Occasion.CREATOR, matching the inline writeToParcel call.
                    occasions.add(Occasion.CREATOR.createFromParcel(parcel))
                    i--

                }
            }
            // Arguments follow the constructor's order, so the local movie, tv, sports and music
            // lists land in movieCelebs, tvCelebs, sportsCelebs and musicCelebs.
            return CelebList(celebBaseUrl, occassionBaseUrl, movie, tv, sports, music, occasions)
        }

        override fun newArray(size: Int): Array<CelebList?> {
            return arrayOfNulls(size)
        }
    }
}
