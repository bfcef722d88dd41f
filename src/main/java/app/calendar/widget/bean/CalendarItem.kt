package app.calendar.widget.bean

/**
 * One cell of a month grid: type 0 is a day of the previous month, 1 a day of the shown month, 2 a
 * day of the next month; date is [year, month, day].
 */
class CalendarItem(val type: Int, val date: IntArray)
