/*
 * Reads the saved city list as JSON stored under the key "city_manager" and picks out the entry
 * flagged as the location city.
 */
package app.location.city.data

import android.text.TextUtils
import com.appdata.entity.weather.CityBean
import com.google.gson.Gson
import common.util.CalendarUtils

fun getCityList(): List<CityBean> {
    val temp = CalendarUtils.getString("city_manager")
    // Null or empty stored text gives an empty list without calling Gson.
    if (TextUtils.isEmpty(temp)) return ArrayList<CityBean>()
    val cityListType = CityListType()
    return Gson().fromJson(temp, cityListType.type)
}

fun getLocationCity(): CityBean? {
    val cityList: List<CityBean> = getCityList()
    var tempCity: CityBean? = null
    if (cityList.size > 0) {
        // The first entry with isLocation set wins; if none has it, the result is null.
        tempCity = cityList.firstOrNull { it.isLocation }
    }
    return tempCity
}
