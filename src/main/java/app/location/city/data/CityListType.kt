/*
 * Captures the generic List<CityBean> type so Gson can deserialize the stored city list.
 */
package app.location.city.data

import com.appdata.entity.weather.CityBean
import com.google.gson.reflect.TypeToken

class CityListType : TypeToken<List<CityBean>>()
