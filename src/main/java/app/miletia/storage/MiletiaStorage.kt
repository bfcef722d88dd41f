package app.miletia.storage

import android.text.TextUtils
import app.miletia.model.BloodPressureRecord
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import common.util.CalendarUtils

/**
 * Returns an empty list when nothing is stored under "miletia"; otherwise parses the stored JSON.
 */
fun loadRecords(): ArrayList<BloodPressureRecord> {
    val json = CalendarUtils.getString("miletia")
    if (TextUtils.isEmpty(json)) {
        return ArrayList()
    } else {
        return Gson().fromJson<ArrayList<BloodPressureRecord>>(
            json,
            object : TypeToken<List<BloodPressureRecord>>() {}.type
        )
    }
}
