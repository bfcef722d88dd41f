/*
 * Reads the JSON string stored under "XueTang" via CalendarUtils and parses it with Gson into
 * EventItem objects.
 */
@file:JvmName("RecordUtil")

package app.ui.widget.base.util

import android.text.TextUtils
import app.ui.widget.base.event.EventItem
import common.util.CalendarUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun loadRecords(): ArrayList<EventItem> {
    val recordStr = CalendarUtils.getString("XueTang")
    // A null or empty stored value yields a new empty list instead of parsing.
    if (TextUtils.isEmpty(recordStr)) return ArrayList()
    val listType = object : TypeToken<List<EventItem>>() {}.type
    // Malformed JSON makes Gson throw here rather than return a partial list.
    return Gson().fromJson(recordStr, listType)
}
