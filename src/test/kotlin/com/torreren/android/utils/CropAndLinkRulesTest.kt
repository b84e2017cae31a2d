package com.torreren.android.utils

import android.graphics.Rect
import android.text.style.ClickableSpan
import com.torreren.android.utils.imgcropper.CropInfo
import com.torreren.android.utils.linkabletext.Link
import com.torreren.android.utils.linkabletext.LinkProcessor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.regex.Pattern

/** The crop area the photo editors save, and the links the chat and answer texts get. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CropAndLinkRulesTest {

    @Test
    fun cropAreaFollowsTheTurnOfThePreview() {
        val rightHalf = CropInfo(0.5f, 0f, 1f, 1f)
        // A 200x100 preview, unturned: the right half in preview pixels.
        assertEquals(Rect(100, 0, 200, 100), rightHalf.cropper!!.cropArea(200, 100, 0))
        // Shown a quarter turn clockwise (the bitmap is 100x200), the right half is its top half.
        assertEquals(Rect(0, 0, 100, 100), rightHalf.cropper!!.cropArea(200, 100, 1))
        assertNull(CropInfo(0.5f, 0f, 0.5f, 1f).cropper)
    }

    @Test
    fun linksMarkEveryMatchOfTextAndPattern() {
        val linker = LinkProcessor(LinkProcessor.Mode.TEXT_VIEW)
        linker.addLinks(listOf(Link(null as Pattern?).setText("#red"), Link(Pattern.compile("@\\w+"))))
        linker.setSourceText("#red shoes for @anna and #red bags")
        linker.applyLinks()
        val text = linker.linkedText
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
        assertEquals(3, spans.size)
        assertEquals(listOf("#red", "#red", "@anna"), linker.getFoundLinks().map { it.text })
    }
}
