/*
 * TextView showing link-styled text built by a LinkProcessor in TEXT_VIEW mode. Callers set source
 * text and links, then call applyLinks, which replaces the displayed text with the processor's
 * linked result; nothing reapplies automatically.
 */
package com.torreren.android.utils.linkabletext

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.TextView

class LinkableTextView : TextView {
    private var linker: LinkProcessor? = null
    private val links = ArrayList<Link>()

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        movementMethod = LinkMovementMethod.getInstance()
        linker = LinkProcessor(LinkProcessor.Mode.TEXT_VIEW)
    }

    fun addLinks(links: ArrayList<Link>): LinkableTextView {
        this.links.addAll(links)
        linker!!.addLinks(this.links)
        return this
    }

    /**
     * Call after setSourceText and addLinks, since it reads whatever the processor holds at that
     * moment.
     */
    fun applyLinks(): LinkableTextView {
        linker!!.applyLinks()
        text = linker!!.linkedText
        return this
    }

    fun setSourceText(s: String?): LinkableTextView {
        linker!!.setSourceText(s)
        return this
    }

    fun getFoundLinks(): List<Link> {
        return linker!!.getFoundLinks()
    }
}
