/*
 * Clickable span for one matched link: it draws the link using its Link's colour and underline
 * settings and passes the clicked substring to the Link's callback.
 */
package com.torreren.android.utils.linkabletext

import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class LinkClickSpan(private val mLink: Link, private val mRange: Range) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        if (mLink.color != 0) {
            ds.color = mLink.color
        }
        ds.isUnderlineText = mLink.isUnderlined
    }

    override fun onClick(widget: View) {
        // Expects the span to sit inside a TextView whose text is Spanned; the range then picks
        // out the clicked characters.
        val tv = widget as TextView
        val s = tv.text as Spanned
        if (mLink.callback != null) {
            mLink.callback!!.onLinkClick(s.subSequence(mRange.start, mRange.end).toString())
        }
    }
}
