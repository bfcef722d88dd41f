/*
 * Plain data for a locating result, a city id, and the area list's provinces, each holding regions
 * made of a code and a name.
 */
package com.jdhzn.uriajsd.ahshzj

/** The result of locating: state 1 with the place found, 0 when locating failed. */
class CityInfo {
    var state = 0
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var code: String? = null
}

class CityIdBean(val cid: String?)

/** A province of the area list, with its cities. */
class ProvinceBean(var cityList: List<RegionBean>? = null)

class RegionBean(var code: String? = null, var name: String? = null)
