// Stand-in for the location SDK's fix (see AMapLocationClient): a place, or an error code and text.
package app.map.sdk.location

class AMapLocation(
    private val province: String = "",
    private val city: String = "",
    private val district: String = "",
    private val adCode: String = "",
    private val errorCode: Int = 0,
    private val errorInfo: String = "success"
) {
    fun getProvince() = province
    fun getCity() = city
    fun getDistrict() = district
    fun getAdCode() = adCode
    fun getErrorCode() = errorCode
    fun getErrorInfo() = errorInfo
}
