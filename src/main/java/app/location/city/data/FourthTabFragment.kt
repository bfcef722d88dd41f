/*
 * Drives a weather tab that shows an icon, a temperature range and a tip for the stored location
 * city, and lets the user pick a temperature level or re-locate. requestWeather reads currentCity,
 * which initView loads with getLocationCity. If the device is online it asks the view model for
 * weather by province, city and area. handleWeatherResponse, given a result, fills the views from
 * forecast entry 1. Tapping the location label runs a chain of checks (network, GPS, runtime
 * location permissions) that ends in startLocating. Its observer merges the located city into the
 * JSON city list under "city_manager", posts a city_location event and requests weather again.
 */
package app.location.city.data

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.appui.widget.text.TipTextView
import com.jakewharton.rxbinding.view.RxView
import com.appdata.entity.MessageEvent
import com.appdata.entity.weather.CityBean
import com.appdata.entity.weather.MojiWeather
import com.appdata.entity.weather.WeatherResponse
import com.jj.blood.zhijian.R
import com.appvm.weather.WeatherViewModel

import java.lang.reflect.Type
import java.util.Observable
import java.util.Observer
import java.util.concurrent.TimeUnit

import kotlin.math.max
import kotlin.math.min

import org.greenrobot.eventbus.EventBus

import common.util.CalendarUtils

import app.ui.base.BaseVmFragment as BaseMvvmFragment
import app.location.city.data.LoadingDialog as NonCancelableDialog

import app.common.util.ClickUtils
import app.common.utils.StatusBarUtils
import app.dialog.tips.PermissionDialog
import app.location.city.data.LocationPermissionDialog
import app.feedback.fetchWeatherInfo
import app.permission.ui.LOCATION_PERMISSIONS
import app.permission.ui.PermissionRequester
import app.permission.ui.checkPermission
import app.permission.ui.hasPermissions
import app.permission.ui.onPermissionResult

class FourthTabFragment : BaseMvvmFragment<WeatherViewModel>() {
    /**
     * City whose province, city and district feed the weather request; null makes requestWeather
     * show the location label instead of weather.
     */
    var currentCity: CityBean? = null
    /**
     * Last moji payload with data; showTip falls back to its condition tips when no alert is
     * present.
     */
    var weatherData: MojiWeather? = null
    /**
     * Loader that is dismissed on pause, on location failure and whenever handleWeatherResponse
     * runs.
     */
    var loadingDialog: NonCancelableDialog? = null
    /**
     * Created on the first temperature tap and reused after that; its callback is reassigned on
     * every open.
     */
    var temperaturePicker: TemperaturePickerDialog? = null
    /**
     * Must equal one of the labels matched in initView to preselect that row; any other value
     * preselects row 4.
     */
    var temperatureLevel = "15°"
    
    companion object {
        const val REQUEST_CODE_LOCATION_1 = 999
        const val REQUEST_CODE_LOCATION_2 = 1000
    }

    override fun getLayoutId(): Int {
        // 布局资源 id
        return 2131492932
    }

    override fun initData() {
        requestWeather()
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        // Stores isFirst3 as true each time the view is initialised.
        CalendarUtils.put("isFirst3",true)
        StatusBarUtils.setPaddingTop(requireActivity(), findCachedViewById(R.id.rl_style_top) as RelativeLayout)
        StatusBarUtils.setLightStatusBar(requireActivity(), false)
        // Loads the stored location city for later weather requests.
        currentCity = getLocationCity()
        val temperatureView = findCachedViewById(R.id.tv_style_temperature) as TextView
        val temperatureClick = object : ClickUtils.OnClickListener {
            override fun onClick() {
                checkPermission(requireActivity()) {
                    if (null == temperaturePicker) {
                        temperaturePicker = TemperaturePickerDialog(requireActivity())
                    }
                    temperaturePicker?.callback = TemperatureStyleUpdater(this@FourthTabFragment)

                    temperaturePicker?.show()
                    // Maps the current label to a picker row, e.g. "25°" selects 3; an unlisted
                    // label falls to 4, the same row as "35°".
                    when (temperatureLevel) {
                        "-5°" -> {
                            temperaturePicker?.setSelectedIndex(0)
                        }
                        "0°" -> {
                            temperaturePicker?.setSelectedIndex(1)
                        }
                        "15°" -> {
                            temperaturePicker?.setSelectedIndex(2)
                        }
                        "25°" -> {
                            temperaturePicker?.setSelectedIndex(3)
                        }
                        "35°" -> {
                            temperaturePicker?.setSelectedIndex(4)
                        }
                        else -> {
                            temperaturePicker?.setSelectedIndex(4)
                        }
                    }
                }
            }
        }
        // 两秒内只响应第一次点击
        RxView.clicks(temperatureView).throttleFirst(2, TimeUnit.SECONDS).subscribe { temperatureClick.onClick() }
        val locationView = findCachedViewById(R.id.tv_style_location) as TextView
        val locationClick = object : ClickUtils.OnClickListener {
            override fun onClick() {
                checkPermission(requireActivity()) {
                    // hasLocationPermission also returns false when offline or with GPS off, so
                    // the nested checks below decide between a network toast, the GPS dialog and a
                    // permission request.
                    val shouldRequestPermission = !hasLocationPermission()
                    if (shouldRequestPermission) {
                        if (CalendarUtils.isNetworkAvailable()) {
                            if (isGpsEnabled()) {
                                requestLocationPermission()
                            }else{
                                // GPS is off, so this dialog is shown with a
                                // LocationSettingsOpener bound to this fragment as its callback.
                                LocationPermissionDialog(requireActivity()).apply {
                                    callback = LocationSettingsOpener(this@FourthTabFragment)
                                }.show()
                            }
                        } else {
                            CalendarUtils.showToast("请连接网络")
                        }
                    }else{
                        // Network, GPS and all three permissions are present, so locating starts
                        // directly.
                        startLocating()
                    }
                }
            }
        }
        // Same two-second throttleFirst as the temperature label, so repeated taps inside that
        // window are dropped.
        RxView.clicks(locationView).throttleFirst(2, TimeUnit.SECONDS).subscribe { locationClick.onClick() }
    }

    /**
     * 检查GPS是否开启
     */
    fun isGpsEnabled(): Boolean {
        // 1. 检查GPS
        val locationManager = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is consulted; an enabled network provider alone still yields
        // false.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false
        }

        return true
    }

    /**
     * 检查是否已经获得定位权限
     */
    fun hasLocationPermission(): Boolean {
        // Being offline or having GPS off is reported as missing permission, even when the runtime
        // grants exist.
        if (!CalendarUtils.isNetworkAvailable())return false
        if (!isGpsEnabled())return false
        val permissions = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
        )
        // All three permissions must be granted; the loop stops at the first denied one.
        var isHas = true
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_DENIED) {
                isHas = false
                break
            }
        }
       return isHas
    }
    /**
     * 请求定位权限
     */
    private fun requestLocationPermission() {
        val activity = requireActivity()
        val permissions = LOCATION_PERMISSIONS
        val onGranted: () -> Unit = { startLocating() }
        // Uses LOCATION_PERMISSIONS rather than the list in hasLocationPermission; if those are
        // already held, locating starts without showing the tip dialog.
        if (hasPermissions(*permissions)) {
            onGranted()
        } else {
            // The tip dialog is shown during the system request, and onPermissionResult receives
            // it together with onGranted and the same code 3.
            val tipDialog = PermissionDialog(activity, 3)
            tipDialog.show()
            PermissionRequester(activity)
                .request(*permissions)
                .onResult {
                    onPermissionResult(tipDialog, onGranted, activity, 3, it)
                }
        }
    }

    fun startLocating() {
        // 显示加载提示
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
        loadingDialog = NonCancelableDialog(requireActivity())
        loadingDialog!!.show()

        // 获取位置
        CityLocator().addObserver(cityObserver)
        val locator = CityLocator()
        locator.mLocationClient.stopLocation()
        locator.mLocationClient.startLocation()
    }

    /**
     * Runs when a CityLocator notifies it. State 1 stores the city and refreshes the weather,
     * while any other state dismisses the loader and shows a failure toast. Either way it
     * unregisters itself at the end.
     */
    val cityObserver = object : Observer {
        override fun update(o: Observable?, arg: Any?) {
            val bean = (o as CityLocator).cityInfo
            if (bean.state == 1) {
                // The city list is stored as JSON under city_manager; missing or empty JSON starts
                // from an empty list.
                val json = CalendarUtils.getString("city_manager")
                val cityList: MutableList<CityBean> = if (TextUtils.isEmpty(json)) {
                    mutableListOf()
                } else {
                    val listType: Type = object : TypeToken<MutableList<CityBean>>() {}.type
                    Gson().fromJson(json, listType)
                }
                // The first entry flagged isLocation counts as the previous located city, and its
                // isDefault flag is carried over.
                var oldLocBean = cityList.find { it.isLocation }
                var isDef = oldLocBean?.isDefault ?: false
                // The list is updated only when city or district differ, with nulls compared as
                // empty strings. For example, old A/X and new A/Y differ by district. With no old
                // entry, any non-empty located city counts as a change.
                if (!TextUtils.equals(bean.city ?: "", oldLocBean?.city ?: "") || !TextUtils.equals(bean.district ?: "", oldLocBean?.district ?: "")) {
                    //如果城市变了，则更新定位城市
                    if (cityList.isEmpty() || cityList.none { it.isDefault }) {
                        //如果原先没有默认城市，则默认为当前定位城市
                        isDef = true
                    }
                    // city and code are force-unwrapped, so a state-1 result lacking either throws
                    // here.
                    val locCity = CityBean(bean.city!!, bean.code!!)
                    locCity.province = bean.province ?: ""
                    locCity.district = bean.district ?: ""
                    locCity.isLocation = true
                    // A list of exactly 10 entries is left unchanged, so the new location is not
                    // saved. With 9 entries including an old location entry, that entry is removed
                    // and the new one inserted, which keeps 9.
                    if (cityList.size != 10) {
                        if (oldLocBean != null) {
                            cityList.remove(oldLocBean)
                        }
                        // The located city is always stored with cityId 1 at index 0.
                        locCity.cityId = 1
                        locCity.isDefault = isDef
                        // Address joins province, city and district with no separator, e.g. P, C
                        // and D give "PCD".
                        locCity.address = (locCity.province ?: "") + locCity.city + (locCity.district ?: "")
                        cityList.add(0, locCity)
                        if (cityList.isNotEmpty()) {
                            CalendarUtils.put("city_manager", Gson().toJson(cityList))
                        }
                        val defaultCity = cityList.find {
                            it.isDefault
                        }
                        if (!TextUtils.isEmpty(locCity.city)) {
                            Log.i("CityUtils", "" + locCity.city)
                            if (null != defaultCity && !TextUtils.isEmpty(defaultCity.city)) {
                                defaultCity.city
                            }
                        }
                    }
                }
                // The event is posted 100 ms later on the main looper, while weather is requested
                // immediately; both happen even when the list was not changed.
                Handler(Looper.getMainLooper()).postDelayed({
                    EventBus.getDefault().post(MessageEvent(-1, "city_location"))
                },100)
                // Re-read after the list update so the request below uses the newly stored city.
                currentCity = getLocationCity()
                requestWeather()
            } else {
                if (loadingDialog != null && loadingDialog!!.isShowing) {
                    loadingDialog!!.dismiss()
                }
                CalendarUtils.showToast("定位失败，请稍后再试！")
            }
            CityLocator().deleteObserver(this)
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun requestWeather() {
        // Offline or without a city, the weather block is hidden and the location label shown; no
        // request is sent and the loader is left as it is.
        if (!CalendarUtils.isNetworkAvailable() || currentCity == null) {
            (findCachedViewById(R.id.tv_style_location) as TextView).visibility =
                View.VISIBLE
            (findCachedViewById(R.id.iv_style_weather_all) as LinearLayout).visibility =
                View.INVISIBLE
        } else {
            // Form-encoded header; a missing province, city or district is sent as an empty
            // string.
            val header = linkedMapOf<String, Any>(
                "Content-Type" to "application/x-www-form-urlencoded",
            )
            val params = linkedMapOf<String, Any>().apply {
                put("province", currentCity!!.province ?: "")
                put("city", currentCity!!.city ?: "")
                put("area", currentCity!!.district ?: "")
            }
            mViewModel.launchRequest { mViewModel.fetchWeatherInfo(header, params) }
        }
    }

    /**
     * Dismisses the loader first whatever the outcome. An Exception result shows the service-error
     * toast, and so does any exception thrown while binding, such as null forecast fields, no
     * entry 1 or non-numeric values.
     */
    fun handleWeatherResponse(result: Any?) {
        try {
            loadingDialog?.dismiss()
            when (result) {
                is Exception -> CalendarUtils.showToast("服务异常，请稍后重试")
                is WeatherResponse -> {
                    // Only the "moji" provider is rendered; any other provider leaves the views
                    // unchanged.
                    when (result.weatherProvider) {
                        "moji" -> {
                            // A moji response without data returns before weatherData or any view
                            // is changed.
                            val mojiData = result.mojiData ?: return
                            // Forecast entry 1 drives both the icon and the temperature text,
                            // which orders the two values low/high. Night 12 with day 20 gives
                            // "12/20°", and night 20 with day 12 gives the same.
                            weatherData = mojiData
                            (findCachedViewById(R.id.tv_style_location) as TextView).visibility = View.GONE
                            (findCachedViewById(R.id.iv_style_weather_all) as LinearLayout).visibility = View.VISIBLE
                            // 根据天气状况 id 选择图标
                            (findCachedViewById(R.id.iv_style_weather_icon) as ImageView)
                                .setImageResource(when (result.mojiData?.forecast?.get(1)?.conditionIdDay!!.toInt()) {
                                    0 -> 2131558416
                                    1 -> 2131558443
                                    2 -> 2131558445
                                    3 -> 2131558446
                                    4 -> 2131558426
                                    5 -> 2131558427
                                    6 -> 2131558428
                                    7 -> 2131558430
                                    8 -> 2131558431
                                    9 -> 2131558432
                                    10 -> 2131558433
                                    13, 34 -> 2131558418
                                    14 -> 2131558434
                                    15 -> 2131558438
                                    16 -> 2131558435
                                    17 -> 2131558436
                                    18, 32 -> 2131558420
                                    19 -> 2131558437
                                    20, 36 -> 2131558421
                                    29, 35 -> 2131558422
                                    30 -> 2131558424
                                    31 -> 2131558444
                                    33 -> 2131558447
                                    44 -> 2131558441
                                    45, 46 -> 2131558425
                                    else -> 2131558442
                                })
                            (findCachedViewById(R.id.iv_style_weather_temp) as TextView).text = "${min(result.mojiData?.forecast?.get(1)?.tempNight!!.toInt(),result.mojiData?.forecast?.get(1)?.tempDay!!.toInt())}/${max(result.mojiData?.forecast?.get(1)?.tempNight!!.toInt(),result.mojiData?.forecast?.get(1)?.tempDay!!.toInt())}°"
                            // The first alert's content takes precedence; with a null or empty
                            // alert list the stored condition tips are shown.
                            if (result.mojiData?.alert != null && result.mojiData?.alert?.isNotEmpty()!!) {
                                showTip(result.mojiData?.alert?.get(0)?.content)
                            } else {
                                showTip(weatherData?.condition?.tips)
                            }
                        }
                        else ->{}
                    }
                }
            }
        } catch (e: Exception) {
            loadingDialog?.dismiss()
            CalendarUtils.showToast("服务异常，请稍后重试")
        }
    }

    /**
     * Only null hides the tip row; an empty string still shows it.
     */
    fun showTip(text:String?){
        if (text == null) {
            (findCachedViewById(R.id.rl_style_tip) as RelativeLayout).visibility = View.GONE
        }else{
            (findCachedViewById(R.id.rl_style_tip) as RelativeLayout).visibility = View.VISIBLE
            (findCachedViewById(R.id.tv_style_tip) as TipTextView).setText(text)
        }
    }

    /**
     * Drops cached views so references from an earlier hierarchy are not returned.
     */
    override fun clearViewCache() {
        viewCache3.clear()
    }

    // 视图缓存
    val viewCache3 = mutableMapOf<Int, View>()

    /**
     * Looks each id up once through getView and caches only non-null results. Before the view
     * exists it returns null, and the casts at the call sites would then throw.
     */
    fun findCachedViewById(id: Int): View? {
        var view = viewCache3[id]
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                viewCache3[id] = view
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so the map is emptied here as well.
        viewCache3.clear()
    }

    override fun onPause() {
        super.onPause()
        // Dismissed on pause so the loader does not stay up while the tab is not in front.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request codes run the full check again; if network, GPS or a permission is still
        // missing, nothing happens.
        when(requestCode){
            REQUEST_CODE_LOCATION_1 -> {
                if (hasLocationPermission()) {
                    startLocating()
                }
            }
            REQUEST_CODE_LOCATION_2 -> {
                if (hasLocationPermission()) {
                    startLocating()
                }
            }
        }
    }

}
