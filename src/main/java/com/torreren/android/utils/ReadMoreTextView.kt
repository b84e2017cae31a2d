/*
 * fullText always holds the untrimmed text, and what is shown is derived from it and expanded by
 * displayText. Any setText from outside replaces fullText and collapses the view. A TrimmedText
 * passed back in leaves both fields as they are.
 */
package com.torreren.android.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that shows long text cut to [trimLength] characters followed by "Read more";
 * tapping it toggles between the cut and the full text.
 */
class ReadMoreTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Changing this does not re-render; it takes effect at the next setText or tap.
     */
    var trimLength = 150

    private lateinit var fullText: CharSequence
    private var expanded = false

    init {
        render()
        setOnClickListener {
            // Text no longer than trimLength is never cut, so taps on it change nothing.
            if (fullText.length > trimLength) {
                expanded = !expanded
                render()
            }
        }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (text !is TrimmedText) {
            fullText = text ?: ""
            expanded = false
        }
        super.setText(displayText(), type)
    }

    private fun render() {
        super.setText(displayText(), BufferType.SPANNABLE)
    }

    private fun displayText(): CharSequence {
        // Called from the super constructor before the fields are set.
        @Suppress("SENSELESS_COMPARISON")
        if (fullText == null || expanded || fullText.length <= trimLength) return fullText
        val label = "... Read more"
        val builder = TrimmedText(fullText.subSequence(0, trimLength))
        builder.append(label)
        // The span keeps the text colour's RGB with alpha 0x99. It starts 4 characters into the
        // 13-character label, after "... ", so only "Read more" is tinted.
        builder.setSpan(
            ForegroundColorSpan(currentTextColor and 0x00FFFFFF or 0x99000000.toInt()),
            builder.length - label.length + 4, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    private class TrimmedText(text: CharSequence) : SpannableStringBuilder(text)
}
