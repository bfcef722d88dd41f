/*
 * Collects text in a SpannableStringBuilder and puts it into the TextView only when apply runs.
 * Each span covers partStart to the current end, so a part's text must be appended before its
 * colour or click is set.
 */
package com.widget.span

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds a text of parts into the view: appendStart begins a part, and the colour and click set
 * after it apply to that part's text.
 */
class SpanTextBuilder(private val textView: TextView) {

    private val text = SpannableStringBuilder()
    private var partStart = 0

    fun appendStart(): SpanTextBuilder {
        partStart = text.length
        return this
    }

    fun appendText(part: CharSequence): SpanTextBuilder {
        text.append(part)
        return this
    }

    fun setTextColor(color: Int) = setSpan(ForegroundColorSpan(color))

    fun addClick(span: ClickableSpan) = setSpan(span)

    private fun setSpan(span: Any): SpanTextBuilder {
        // EXCLUSIVE_EXCLUSIVE keeps text appended later out of the span; appendStart,
        // appendText("Terms"), addClick makes only those five characters clickable.
        text.setSpan(span, partStart, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun apply() {
        textView.text = text
        // Without LinkMovementMethod, a ClickableSpan in a TextView gets no taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
