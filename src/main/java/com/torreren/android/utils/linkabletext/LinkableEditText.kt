/*
 * EditText that reapplies link spans after each edit and passes text watcher events on to an
 * optional listener. It registers itself as its own TextWatcher and gives each edited Editable to
 * a LinkProcessor in EDIT_TEXT mode, so links are matched against the live buffer.
 */
package com.torreren.android.utils.linkabletext

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.EditText

class LinkableEditText : EditText, TextWatcher {
    private var listener: TextChangeListener? = null
    private var linker: LinkProcessor? = null
    private val links = ArrayList<Link>()

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        addTextChangedListener(this)
        movementMethod = LinkMovementMethod.getInstance()
        linker = LinkProcessor(LinkProcessor.Mode.EDIT_TEXT)
    }

    /**
     * The whole accumulated list goes to the processor each time, so links from earlier calls are
     * passed again.
     */
    fun addLinks(links: ArrayList<Link>): LinkableEditText {
        this.links.addAll(links)
        linker!!.addLinks(this.links)
        return this
    }

    override fun afterTextChanged(s: Editable) {
        // The current Editable must be set before applyLinks so spans land on the text just
        // edited.
        linker!!.setEditable(s)
        linker!!.applyLinks()
        if (listener != null) {
            listener!!.afterTextChanged(s)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        if (listener != null) {
            listener!!.beforeTextChanged(s, start, count, after)
        }
    }

    fun getFoundLinks(): List<Link> {
        return linker!!.getFoundLinks()
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        // Calling super keeps EditText's own change handling running before the listener is told.
        super.onTextChanged(text, start, before, count)
        if (listener != null) {
            listener!!.onTextChanged(text, start, before, count)
        }
    }

    interface TextChangeListener {
        fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int)
        fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
        fun afterTextChanged(s: Editable)
    }
}
