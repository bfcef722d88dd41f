/*
 * A ViewGroup that places day cells in a grid of 7 columns and 6 rows, with no padding, in the
 * order they were added, so cells must be added row by row from the top left. Cells tagged with an
 * Int day number call back into the parent MonthCalendarView when tapped, and cellView tracks the
 * one cell drawn as selected.
 */
package com.health.tracker.bloodpressure.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.calendar.widget.bean.CalendarItem
import app.calendar.widget.bean.CalendarStyle
import com.health.module.widget.calendar.MonthCalendarView

/** One month page: its 42 day cells in 6 rows of 7; the adapter fills it. */
class MonthView(val mContext: Context) : ViewGroup(mContext) {

    var cellStyle: CalendarStyle? = null
    var prevMonthCount = 0
    var nextMonthCount = 0
    val cells = ArrayList<CalendarItem>()

    /** The selected day's cell, shown selected. */
    var cellView: View? = null
        set(value) {
            // The previous cell is unselected before the new one is marked, so this setter leaves
            // at most one cell selected.
            field?.isSelected = false
            field = value
            value?.isSelected = true
        }
    var dayText: TextView? = null
    var subText: TextView? = null
    var redDot: ImageView? = null

    // Cells of the shown month carry their day number as tag; a tap on one selects it.
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        // A child without an Int tag gets no listener, and a tap only acts when this page sits
        // directly in a MonthCalendarView.
        val day = child.tag as? Int ?: return
        child.setOnClickListener { (parent as? MonthCalendarView)?.selectDay(day) }
    }

    override fun removeAllViews() {
        // Clearing cellView first unselects the old cell and drops its reference before the
        // children are removed.
        cellView = null
        super.removeAllViews()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val cellWidth = MeasureSpec.makeMeasureSpec(width / 7, MeasureSpec.EXACTLY)
        val cellHeight = MeasureSpec.makeMeasureSpec(height / 6, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) getChildAt(i).measure(cellWidth, cellHeight)
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cellWidth = (r - l) / 7
        val cellHeight = (b - t) / 6
        for (i in 0 until childCount) {
            // Child 9 on a 700-pixel-wide page goes to column 2, row 1: x = 200, y = one cell
            // height; pixels left over by the integer division stay empty.
            val x = i % 7 * cellWidth
            val y = i / 7 * cellHeight
            getChildAt(i).layout(x, y, x + cellWidth, y + cellHeight)
        }
    }
}
