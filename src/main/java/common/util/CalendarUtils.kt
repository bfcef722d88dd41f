/*
 * A singleton of helpers that all read the application context from PermissionChecker, so they
 * only work after the application has been created. Preferences live in one private file. Dates
 * move between [year, month, day] arrays, page positions counted in months, and Calendar objects
 * fixed at noon. Month grids are built on demand or kept in monthCache.
 */
package common.util

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import app.calendar.widget.bean.CalendarItem
import com.google.gson.Gson
import com.tusais.zzxkcl.PermissionChecker
import java.util.Calendar

/**
 * The app's shared helpers: preferences, calendar dates given as [year, month, day] arrays with
 * months from 1, and a few system checks.
 */
object CalendarUtils {

    private val context: Context get() = PermissionChecker.context
    /**
     * Both the context and the preferences are looked up on every use, so nothing is read before
     * the application has set its context.
     */
    private val prefs get() = context.getSharedPreferences("zhijian", Context.MODE_PRIVATE)

    // Month grids built by cacheMonth, keyed "year.month".
    private val monthCache = HashMap<String, ArrayList<CalendarItem>>()

    /** "" when the key is unset. */
    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun getInt(key: String): Int = prefs.getInt(key, 0)

    /** Booleans and ints are stored as such, anything else as its text. */
    fun put(key: String, value: Any) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // later get already sees the new value.
        editor.apply()
    }

    /** Stores the list as JSON under the key. */
    fun saveList(list: List<*>, key: String) = put(key, Gson().toJson(list))

    fun today(): IntArray {
        val c = Calendar.getInstance()
        return intArrayOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
    }

    /** "2024.3" gives [2024, 3], "2024.3.8" gives [2024, 3, 8]. */
    fun parseDate(text: String): IntArray = text.split(".").map { it.trim().toInt() }.toIntArray()

    /** [2024, 3, 8] gives 20240308, so dates compare as numbers. */
    fun toDateNumber(date: IntArray): Int = date[0] * 10000 + date[1] * 100 + date[2]

    /**
     * getActualMaximum gives the length of the month, for example 29 for February 2024.
     */
    fun getMonthDays(year: Int, month: Int): Int = monthStart(year, month).getActualMaximum(Calendar.DAY_OF_MONTH)

    /** Months from the start month to the given one: the calendar page of that month. */
    fun getPosition(year: Int, month: Int, startYear: Int, startMonth: Int): Int =
        (year - startYear) * 12 + month - startMonth

    /** [year, month] of a calendar page. */
    fun positionToDate(position: Int, startYear: Int, startMonth: Int): IntArray {
        // Counts months from year 0 with months numbered from 0: start [2024, 3] with position 10
        // gives 24300, which is [2025, 1]. A negative position steps back past January in the same
        // way.
        val months = startYear * 12 + startMonth - 1 + position
        return intArrayOf(months / 12, months % 12 + 1)
    }

    /**
     * The month's 6x7 grid from Sunday: type 0 for days of the previous month, 1 for the month's
     * own days, 2 for days of the next month. A grid found in the given map, or else cached by
     * cacheMonth, is returned as it is.
     */
    fun getDays(year: Int, month: Int, map: Map<String, ArrayList<CalendarItem>>?): ArrayList<CalendarItem> =
        (map ?: monthCache)["$year.$month"] ?: buildMonth(year, month)

    fun cacheMonth(year: Int, month: Int) {
        // Builds each "year.month" key at most once; no code here removes entries.
        monthCache.getOrPut("$year.$month") { buildMonth(year, month) }
    }

    private fun buildMonth(year: Int, month: Int): ArrayList<CalendarItem> {
        // The number of previous-month days before the 1st in a row that starts on Sunday: March
        // 2024 begins on a Friday, so leading is 5.
        val leading = monthStart(year, month).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
        val prev = positionToDate(-1, year, month)
        val next = positionToDate(1, year, month)
        val prevDays = getMonthDays(prev[0], prev[1])
        val days = getMonthDays(year, month)
        val items = ArrayList<CalendarItem>(42)
        for (i in 0 until 42) {
            // For March 2024, cells 0 to 4 are February 25 to 29, cell 5 is March 1, and cells 36
            // to 41 are April 1 to 6.
            val day = i - leading + 1
            items.add(
                when {
                    day < 1 -> CalendarItem(0, intArrayOf(prev[0], prev[1], prevDays + day))
                    day > days -> CalendarItem(2, intArrayOf(next[0], next[1], day - days))
                    else -> CalendarItem(1, intArrayOf(year, month, day))
                }
            )
        }
        return items
    }

    private fun monthStart(year: Int, month: Int) = noon(intArrayOf(year, month, 1))

    private fun noon(date: IntArray) = Calendar.getInstance().apply {
        // clear() drops the current time, so only the date and 12:00 remain; the month passed in
        // counts from 1, while Calendar's counts from 0.
        clear()
        set(date[0], date[1] - 1, date[2], 12, 0)
    }

    /** How long ago the day of [year, month, day, ...] was, counted in days. */
    fun getTimeAgo(dateTime: IntArray?): String {
        if (dateTime == null) return ""
        // Both days are fixed at noon and the difference is rounded, so a 23- or 25-hour day still
        // counts as one day; 8 March against 6 March gives 2.
        val days = Math.round((noon(today()).timeInMillis - noon(dateTime).timeInMillis) / DAY.toDouble()).toInt()
        // A future date gives a negative count, which the last branch shows with its sign removed.
        return when {
            days == 0 -> "今天"
            days == 1 -> "昨天"
            days > 1 -> "${days}天前"
            else -> "${-days}天后"
        }
    }

    private const val DAY = 24 * 60 * 60 * 1000L

    fun isNetworkAvailable(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, activeNetworkInfo is null, so the result is false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun showToast(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun <T> asList(array: Array<T>): List<T> = array.asList()

    /**
     * A null versionName becomes an empty string.
     */
    fun getAppVersion(): String = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
