/*
 * Checks that a submitted-cards answer parses through Gson into ApiResponse, and that a
 * ContentSection written to a Parcel and read back through its CREATOR keeps its cards' fields.
 * The second test checks that a null content list and an empty one stay distinct after the round
 * trip. Both tests go through roundTrip, which owns the Parcel from obtain to recycle.
 */
package com.torreren.android.model

import android.os.Parcel
import com.google.gson.Gson
import com.torreren.android.card.ApiResponse
import com.torreren.android.card.ContentSection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The submitted-cards answer (userSubmittedCard) parses into card.ApiResponse by its JSON names,
 * and a card survives the Parcel hand-over between screens field for field.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SubmittedCardsModelTest {

    /**
     * The keys here must match the model's serialized names exactly, since Gson skips a key it
     * cannot map and the assert for that field would then fail.
     */
    private val json = """{"status":"success","statusCode":200,"data":[{"content_type":"card","content":[
        {"card_id":7,"title":"Red dress","submited_card_liked_by":["u1","u2"],"is_liked":true,
         "user_info":{"user_likes":[{"user_id":"u1","name":"Ana"}]}}]}]}"""

    private fun <T> roundTrip(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        write(parcel)
        // Rewinding is needed because writing leaves the position at the end, where a read would
        // find no data.
        parcel.setDataPosition(0)
        return read(parcel).also { parcel.recycle() }
    }

    @Test
    fun submittedCardKeepsItsLikesThroughJsonAndParcel() {
        // The JSON holds one section, so index 0 is that section and content[0] is its only card.
        val section = Gson().fromJson(json, ApiResponse::class.java).data!![0]
        val back = roundTrip({ section.writeToParcel(it, 0) }, { ContentSection.CREATOR.createFromParcel(it) })
        val card = back.content!![0]
        assertEquals(7, card.cardId)
        assertEquals("Red dress", card.title)
        assertEquals(listOf("u1", "u2"), card.likedBy)
        assertEquals(true, card.isLiked)
        assertEquals("Ana", card.userInfo!!.userLikes!![0].name)
    }

    @Test
    fun missingContentStaysNullAndEmptyContentStaysEmpty() {
        // The writer has to encode "no list" differently from "zero items", or one of these two
        // asserts fails.
        val none = roundTrip({ ContentSection("card", null).writeToParcel(it, 0) }, { ContentSection.CREATOR.createFromParcel(it) })
        val empty = roundTrip({ ContentSection("card", ArrayList()).writeToParcel(it, 0) }, { ContentSection.CREATOR.createFromParcel(it) })
        assertNull(none.content)
        assertTrue(empty.content!!.isEmpty())
    }
}
