/*
 * A single-line TextView whose marquee repeats without end.
 */
package com.appui.widget.text

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

/** One line of text that scrolls when it is longer than the view. */
class TipTextView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
    }

    /**
     * Marquee text only animates in a focused view, so always reporting focus keeps it scrolling
     * without taking real input focus.
     */
    override fun isFocused() = true
}
