/*
 * Holds the drawing and selection settings of a month calendar as plain mutable fields, so a
 * change made through one holder is seen by every page that reads it.
 */
package app.calendar.widget.bean

import android.graphics.Color

/**
 * How a month calendar draws and selects: one object is shared by the calendar, its adapter and
 * every month page.
 */
class CalendarStyle {
    /** The selected day [year, month, day], or null. */
    var date: IntArray? = null

    /** 0 selects a single day. */
    var cellIndex = 0

    /** [year, month, day] of the first page's month; pages run from here. */
    var startDate = intArrayOf(1900, 1, 1)

    /** Whether the days of the previous and next months are shown in a page's grid. */
    var visible = true

    /** Text colour of today's number on its band colour. */
    var highlightColor = Color.WHITE

    /**
     * parseColor reads the six hex digits as a fully opaque colour.
     */
    var normalColor = Color.parseColor("#333333")
}
