/*
 * Pager listener that stores the selected page on the month calendar before reporting it, so the
 * listener already sees the new currentPosition.
 */
package app.ui.widget.base.calendar

import androidx.viewpager.widget.ViewPager
import com.health.module.widget.calendar.MonthCalendarView

/** Keeps the calendar's current page and tells its pager-change listener the page's [year, month]. */
class CalendarPageListener(private val calendar: MonthCalendarView) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        calendar.currentPosition = position
        // Nothing is reported when no pager-change listener is set.
        calendar.pagerChangeListener?.onPagerChanged(
            position, calendar.positionToDate(position)
        )
    }
}
