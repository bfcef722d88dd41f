/*
 * Resolves the device's current city as a process-wide observable singleton. The constructor
 * builds a location client, registers a one-shot callback and applies high-accuracy options, and
 * each callback result is written into the shared cityInfo before observers are notified. A
 * main-thread handler offers a second path: message code 1 becomes a failure notice, and code 2
 * becomes a city name looked up by id in a province/city list. That list is cached in
 * GetSmsSuspendLambda or read from a bundled JSON asset. Observers read cityInfo.state to tell
 * success (1) from failure (0).
 */
package app.location.city.data

import android.content.res.AssetManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log

import com.amap.api.location.AMapLocationClientOption
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jdhzn.uriajsd.ahshzj.CityIdBean
import com.jdhzn.uriajsd.ahshzj.CityInfo
import com.jdhzn.uriajsd.ahshzj.ProvinceBean
import com.jdhzn.uriajsd.ahshzj.RegionBean
import com.tusais.zzxkcl.PermissionChecker

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Observable

import app.cache.area.GetSmsSuspendLambda
import app.map.sdk.location.AMapLocationClient
import app.map.sdk.location.AMapLocationListener
import app.mapcore.ErrorReporter

/**
 * The private constructor together with the companion's lazy instance means only one locator, and
 * one location client, exists per process.
 */
class CityLocator private constructor() : Observable() {

    /**
     * 定位参数
     */
    lateinit var mLocationOption: AMapLocationClientOption

    /**
     * 定位客户端
     */
    lateinit var mLocationClient: AMapLocationClient
    /**
     * Shared result object that both the callback and the handler change in place. Fields a given
     * path does not write keep their earlier values; for example, a Hong Kong result leaves the
     * previous province and district as they were.
     */
    var cityInfo = CityInfo()

    /**
     * 定位回调
     */
    private var locationListener = AMapLocationListener { location ->
        location?.also {
            // Error code 0 means success. Any other code marks failure and logs the code and info.
            if (location.getErrorCode() == 0) {
                Log.e(
                    "LocationUtils",
                    "province:" + location.getProvince() + "=city:" + location
                        .getCity() + "=district" + location.getDistrict()
                )
                // A fix with an empty area code is still treated as failure, so every success from
                // this callback carries a non-empty code.
                if (TextUtils.isEmpty(location.getAdCode())) {
                    val errorInfo = location.getErrorInfo();
                    Log.e("LocationUtils", "失败$errorInfo");
                    cityInfo.state = 0;
                    // setChanged must come before notifyObservers, otherwise Observable skips the
                    // notification.
                    setChanged();
                    notifyObservers();
                } else {
                    // Hong Kong and Macau get fixed six-digit codes in place of the SDK area code,
                    // and only city, state and code are updated.
                    if (location.getCity().contains("香港")) {
                        cityInfo.city = location.getCity();
                        cityInfo.state = 1;
                        cityInfo.code = "810000";
                    } else if (location.getCity().contains("澳门")) {
                        cityInfo.city = location.getCity();
                        cityInfo.state = 1;
                        cityInfo.code = "820000";
                    } else {

                        cityInfo.province = location.getProvince();
                        cityInfo.city = location.getCity();
                        cityInfo.district = location.getDistrict();
                        cityInfo.state = 1;
                        cityInfo.code = location.getAdCode();
                    }
                    setChanged();
                    notifyObservers();
                }
            } else {
                Log.e(
                    "LocationUtils", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo()
                );
                cityInfo.state = 0;
                setChanged();
                notifyObservers();
            }
        }
        // Runs after every callback, including a null location, so location updates stop after the
        // first result arrives.
        mLocationClient.stopLocation();
    }

    init {
        // PermissionChecker.context must be ready before the first invoke(), because the lazy
        // instance builds the client here.
        mLocationClient = AMapLocationClient(PermissionChecker.context)
        // 设置定位回调
        val listener = locationListener
        try {
            if (listener == null) {
                throw IllegalArgumentException("listener参数不能为null")
            }
            val manager = mLocationClient.manager
            if (manager != null) {
                try {
                    // Registers the callback through the client's manager with message code 1002.
                    // A failure is reported rather than thrown, so construction continues without
                    // a listener.
                    manager.sendMessage(1002, listener, 0L)
                } catch (e: Throwable) {
                    ErrorReporter.report(e, "ALManager", "setLocationListener")
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.report(e, "AMClt", "sLocL")
        }
        mLocationOption = AMapLocationClientOption()

        // 设置定位模式为高精度模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption.ラづ厃ラ = true
        mLocationOption.づづララ厃づラ厃 = true
        mLocationOption.厃ララ厃づづラ = true
        mLocationOption.づ厃厃厃 = 10000L
        // All option fields, including the 10000L value, are set before this call so the client
        // receives them together.
        mLocationClient.setLocationOption(mLocationOption)
    }

    companion object {
        /**
         * Built on first access; Kotlin's default lazy mode makes that first construction
         * thread-safe.
         */
        private val instance: CityLocator by lazy {
            CityLocator()
        }

        /**
         * Bound to the main looper, so observers notified from this handler are called on the main
         * thread.
         */
        private val HANDLER = Handler(Looper.getMainLooper()) { msg: Message ->
            when (msg.what) {
                1 -> {
                    instance.cityInfo.state = 0
                    instance.setChanged()
                    instance.notifyObservers()

                }
                //Success
                2 -> {
                    // msg.obj must be a CityIdBean; any other object throws ClassCastException
                    // inside the handler.
                    val bean = msg.obj as CityIdBean
                    val cid = bean.cid
                    var areaPojoCity = "";
                    var cityPojos: List<ProvinceBean>? =
                        GetSmsSuspendLambda.instance.cityList;
                    // Falls back to the bundled asset only when the cached list is null or empty.
                    // It stores the parsed result back in the cache so later messages skip the
                    // file read.
                    if (cityPojos == null || cityPojos.size == 0) {
                        try {
                            val token = object :
                                TypeToken<List<ProvinceBean>?>() {}
                            val builder: StringBuilder = StringBuilder()
                            try {
                                val assetManager: AssetManager = PermissionChecker.context.getAssets()
                                val inputStream: InputStream =
                                    assetManager.open("pca_202008_ft_v1.json")
                                val inputStreamReader: InputStreamReader = InputStreamReader(inputStream)
                                val bf: BufferedReader = BufferedReader(inputStreamReader)
                                var line: String?
                                while (true) {
                                    line = bf.readLine()
                                    if (line == null) break
                                    builder.append(line)
                                }
                                bf.close()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            val json = builder.toString()
                            cityPojos = Gson().fromJson(json, token.type)
                            GetSmsSuspendLambda.instance.cityList = cityPojos
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    if ((cityPojos != null) && cityPojos.size > 0) {
                        // Scans every province with no early exit, so when two cities share the
                        // cid, the last one wins. With no match, the name stays empty, yet state
                        // is still set to 1.
                        for (province: ProvinceBean in cityPojos) {
                            if (province.cityList != null) {
                                if (province.cityList!!.size > 0) {
                                    for (city: RegionBean in province.cityList!!) {
                                        if (TextUtils.equals(cid, city.code)
                                        ) {
                                            areaPojoCity = city.name!!;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Log.e("LocationUtils==", areaPojoCity);
                    instance.cityInfo.state = 1;
                    instance.cityInfo.city = areaPojoCity;
                    instance.setChanged();
                    instance.notifyObservers();

                }
            }
            // Returning true marks the message as handled, so the Handler's own handleMessage is
            // not called.
            true
        }

        /**
         * Lets callers write CityLocator() to get the singleton despite the private constructor.
         */
        operator fun invoke(): CityLocator {
            return instance
        }
    }
}
