// Stand-in for the map vendor's location SDK (a device service that can't be had here): the options
// that CityLocator sets, under the names it uses. They are kept; the stand-in's fix doesn't depend on them.
package com.amap.api.location

class AMapLocationClientOption {
    var locationMode = AMapLocationMode.Hight_Accuracy
    var ラづ厃ラ = false
    var づづララ厃づラ厃 = false
    var 厃ララ厃づづラ = false
    var づ厃厃厃 = 0L

    enum class AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }
}
