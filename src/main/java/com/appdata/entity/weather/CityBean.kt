/*
 * Plain data for one saved city: name and code are required, while province, district and address
 * start empty and may be null.
 */
package com.appdata.entity.weather

/** A saved city; isLocation marks the one found by locating, isDefault the one shown first. */
class CityBean(var city: String, var code: String) {
    var province: String? = ""
    var district: String? = ""
    var address: String? = ""
    var cityId = 0
    var isLocation = false
    var isDefault = false
}
