// Stand-in for the location SDK's callback (see AMapLocationClient).
package app.map.sdk.location

fun interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation?)
}
