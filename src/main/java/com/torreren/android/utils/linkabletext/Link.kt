/*
 * Describes one link target: a regex pattern or literal text, plus colour, underline flag, style
 * and a click callback. Chainable setters return the same instance, and the copy constructor
 * copies each field, sharing the pattern and callback objects.
 */
package com.torreren.android.utils.linkabletext

import java.util.regex.Pattern

class Link {
    var text: String? = null
        private set
    var pattern: Pattern? = null
        private set
    var callback: LinkCallback? = null
        /**
         * The JVM name keeps the generated property setter from clashing with the chainable
         * setCallback, which takes the same parameter.
         */
        @JvmName("assignCallback") set
    /**
     * Zero means no colour override; LinkClickSpan then keeps the paint's existing colour.
     */
    var color: Int = 0
        @JvmName("assignColor") set
    var style = LinkStyle.NORMAL
        private set
    var isUnderlined = true
        @JvmName("assignUnderlined") set

    constructor(link: Link) {
        text = link.text
        pattern = link.pattern
        callback = link.callback
        color = link.color
        style = link.style
        isUnderlined = link.isUnderlined
    }

    constructor(pattern: Pattern?) {
        this.pattern = pattern
        text = null
    }

    fun setCallback(callback: LinkCallback?): Link {
        this.callback = callback
        return this
    }

    fun setText(text: String?): Link {
        this.text = text
        return this
    }

    fun setColor(color: Int): Link {
        this.color = color
        return this
    }

    fun setUnderlined(underlined: Boolean): Link {
        isUnderlined = underlined
        return this
    }

    /**
     * Adapts a plain lambda into a LinkCallback so callers need no anonymous object.
     */
    fun setOnClickListener(listener: (String?) -> Unit): Link = setCallback(object : LinkCallback {
        override fun onLinkClick(text: String?) = listener(text)
    })

    interface LinkCallback {
        fun onLinkClick(text: String?)
    }

    enum class LinkStyle {
        NORMAL,
        BOLD,
        ITALIC,
        BOLD_ITALIC
    }
}
