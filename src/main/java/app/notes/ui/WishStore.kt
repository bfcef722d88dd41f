/*
 * Reads the wishes stored as JSON under the "wish" key and parses them with Gson. An empty string
 * yields a new empty list.
 */
package app.notes.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import common.util.CalendarUtils

fun getWishes(): ArrayList<WishInfo> {
    val s: String = CalendarUtils.getString("wish")
    return if (TextUtils.isEmpty(s)) ArrayList() else Gson().fromJson<List<WishInfo>>(
        s,
        object :
            TypeToken<List<WishInfo?>?>() {}.type
    ) as ArrayList<WishInfo>
}
