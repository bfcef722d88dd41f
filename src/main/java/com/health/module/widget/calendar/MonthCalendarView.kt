/*
 * A ViewPager of month pages that tracks one selected day. Page numbers map to [year, month] by
 * counting months from startDate. The selection lives in lastClickDate until syncSelection copies
 * it into calendarStyle.date, which the pages read. showPage and jumpTo both sync first, and
 * selectDay records the tap, rebuilds through jumpTo, then tells the single-choose listener.
 */
package com.health.module.widget.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.calendar.widget.bean.CalendarStyle
import common.util.CalendarUtils

/**
 * A month calendar: a pager of month grids from startDate to endDate. The adapter builds each page;
 * a tap on a day of the shown month selects it.
 */
class MonthCalendarView(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    /** [year, month] shown first. */
    var selectedDate = CalendarUtils.today()
    val calendarStyle = CalendarStyle()
    val startDate: IntArray get() = calendarStyle.startDate
    var endDate = intArrayOf(2100, 12, 31)
    var pageCount = 0
    var monthAdapter: PagerAdapter? = null
    var currentPosition = 0

    /** The selection as [page, day of month]; day 0 means none. */
    val lastClickDate = IntArray(2)

    private var singleChooseListener: OnSingleChooseListener? = null
    var pagerChangeListener: OnPagerChangeListener? = null
        private set

    /**
     * Page 0 is startDate's month, so with startDate [2024, 1], page 14 gives [2025, 3].
     */
    fun positionToDate(position: Int): IntArray = CalendarUtils.positionToDate(position, startDate[0], startDate[1])

    fun showPage(page: Int, smooth: Boolean) {
        syncSelection()
        setCurrentItem(page, smooth)
    }

    /** Rebuilds the pages, so the given page shows the current records and selection in place. */
    fun jumpTo(page: Int) {
        syncSelection()
        // Assigning the same adapter again makes ViewPager drop its pages and create them anew
        // from the current state.
        adapter = adapter
        setCurrentItem(page, false)
    }

    fun registerPageListener(listener: OnPageChangeListener) = addOnPageChangeListener(listener)

    fun setOnSingleChooseListener(listener: OnSingleChooseListener) {
        singleChooseListener = listener
    }

    fun setOnPagerChangeListener(listener: OnPagerChangeListener) {
        pagerChangeListener = listener
    }

    /** A day of the shown month was tapped: it becomes the selection. */
    fun selectDay(day: Int) {
        lastClickDate[0] = currentPosition
        lastClickDate[1] = day
        // The selection is synced and the pages are rebuilt before the listener runs, so the new
        // day is already drawn when the listener is told.
        jumpTo(currentPosition)
        calendarStyle.date?.let { singleChooseListener?.onSingleChoose(this, it) }
    }

    // The pages mark the day in calendarStyle.date; lastClickDate says which day that is.
    private fun syncSelection() {
        // Copies only when cellIndex is 0 and a day was chosen; with lastClickDate [14, 9] and
        // startDate [2024, 1] the date becomes [2025, 3, 9].
        if (calendarStyle.cellIndex == 0 && lastClickDate[1] != 0) {
            val month = positionToDate(lastClickDate[0])
            calendarStyle.date = intArrayOf(month[0], month[1], lastClickDate[1])
        }
    }

    interface OnSingleChooseListener {
        fun onSingleChoose(view: View?, date: IntArray?)
    }

    fun interface OnPagerChangeListener {
        fun onPagerChanged(position: Int, date: IntArray)
    }
}
