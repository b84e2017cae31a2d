package com.torreren.android.utils.linkabletext

import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned

/**
 * Finds the links' texts and patterns in a text and puts a LinkClickSpan over each match. A text
 * view gives its source text and reads linkedText back; an edit text hands over its Editable,
 * which is marked in place.
 */
class LinkProcessor(private val mode: Mode) {

    enum class Mode {
        TEXT_VIEW,
        EDIT_TEXT
    }

    private val links = ArrayList<Link>()
    private val foundLinks = ArrayList<Link>()
    private var editable: Editable? = null

    var linkedText: Spannable = SpannableString("")
        private set

    fun setSourceText(text: String?) {
        linkedText = SpannableString(text ?: "")
    }

    fun setEditable(editable: Editable) {
        this.editable = editable
    }

    /** The views pass their whole list each time, so it replaces the one held. */
    fun addLinks(links: List<Link>) {
        val copy = ArrayList(links)
        this.links.clear()
        this.links.addAll(copy)
    }

    fun getFoundLinks(): List<Link> = foundLinks

    fun applyLinks() {
        val target: Spannable = if (mode == Mode.EDIT_TEXT) editable ?: return else linkedText
        for (old in target.getSpans(0, target.length, LinkClickSpan::class.java)) {
            target.removeSpan(old)
        }
        foundLinks.clear()
        val source = target.toString()
        for (link in links) {
            val text = link.text
            if (!text.isNullOrEmpty()) {
                var start = source.indexOf(text)
                while (start >= 0) {
                    mark(target, link, start, start + text.length)
                    start = source.indexOf(text, start + text.length)
                }
            }
            val pattern = link.pattern ?: continue
            val matcher = pattern.matcher(source)
            while (matcher.find()) {
                if (matcher.end() > matcher.start()) {
                    mark(target, Link(link).setText(matcher.group()), matcher.start(), matcher.end())
                }
            }
        }
    }

    private fun mark(target: Spannable, link: Link, start: Int, end: Int) {
        target.setSpan(LinkClickSpan(link, Range(start, end)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        foundLinks.add(link)
    }
}
