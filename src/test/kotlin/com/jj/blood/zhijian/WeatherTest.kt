/*
 * Robolectric tests work the fourth, outfit-and-weather tab: choosing a temperature from a wheel
 * dialog, and locating the device to show the city's weather. The device fix is set through a
 * static field on the location client before the tab locates, and the teardown clears it so each
 * test starts with no fix. Permissions, the GPS provider and the network are switched through
 * Robolectric shadows to reach the permission dialog, the location-settings dialog and each
 * failure toast, and the server test runs a local server that it always stops in a finally block.
 */
package com.jj.blood.zhijian

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.location.city.data.CityLocator
import app.location.city.data.LocationPermissionDialog
import app.location.city.data.getLocationCity
import app.dialog.tips.PermissionDialog
import app.map.sdk.location.AMapLocation
import app.map.sdk.location.AMapLocationClient
import com.app.home.HomeActivity
import com.ui.widget.wheel.WheelView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class WeatherTest : AppTest() {

    /**
     * The three location permissions; startTab grants them all by default before the home is
     * started.
     */
    private val location = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)

    @After
    fun noDevice() {
        // The device fix is static and would otherwise carry into the next test's locate call.
        AMapLocationClient.deviceLocation = null
        CityLocator().deleteObservers()
    }

    private fun startTab(granted: Boolean = true): HomeActivity {
        // Permissions are granted before the home is built, so the tab sees them from its first
        // check.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*location)
        return startHome().also { tap(it.findViewById(R.id.ll_four)) }
    }

    private fun HomeActivity.locate() = tap(findViewById(R.id.tv_style_location))

    @Test
    fun pickingATemperatureShowsItsOutfit() {
        val home = startTab()
        tap(home.findViewById(R.id.tv_style_temperature))
        val dialog = latestDialog()
        val wheel = dialog.findViewById<WheelView>(R.id.wheel_select_temperature)
        // The wheel opens on index 2; moving it to 3 and confirming gives the 25° outfit.
        assertEquals(2, wheel.value)
        // The private setter is called with notify true so the wheel's change listener runs as for
        // a user scroll.
        ReflectionHelpers.callInstanceMethod<Any>(wheel, "setValueInternal",
            ClassParameter.from(Int::class.java, 3), ClassParameter.from(Boolean::class.java, true))
        tap(dialog.findViewById(R.id.tv_select_temperature_sure))
        assertEquals("今日穿搭 25°", home.findViewById<TextView>(R.id.tv_style_temperature).text.toString())
        assertEquals(R.mipmap.outfit_25_one, shadowOf(home.findViewById<ImageView>(R.id.iv_style_picture_one).drawable).createdFromResId)
        assertEquals(R.mipmap.outfit_25_two, shadowOf(home.findViewById<ImageView>(R.id.iv_style_picture_two).drawable).createdFromResId)
    }

    @Test
    fun locatingShowsTheWeatherOfTheCity() {
        val server = startServer()
        try {
            AMapLocationClient.deviceLocation = AMapLocation("浙江省", "杭州市", "西湖区", "330106")
            val home = startTab()
            home.locate()
            val weather = home.findViewById<View>(R.id.iv_style_weather_all)
            // The weather answer arrives off the main thread, so the check polls until the weather
            // block becomes visible.
            waitUntil { weather.visibility == View.VISIBLE }
            assertFalse(latestDialog().isShowing)
            assertEquals("杭州市", getLocationCity()!!.city)
            assertEquals("浙江省杭州市西湖区", getLocationCity()!!.address)
            val icon = shadowOf(home.findViewById<ImageView>(R.id.iv_style_weather_icon).drawable).createdFromResId
            // Either of the two icons is accepted, since the answer may map to either.
            assertTrue(icon == R.mipmap.weather_0 || icon == R.mipmap.weather_1)
            // the tip of the stand-in tells tomorrow's night and day temperatures
            val tip = home.findViewById<TextView>(R.id.tv_style_tip).text.toString()
            // Captures tomorrow's night and day temperatures from the tip, minus signs allowed;
            // night -3 and day 5 must then read -3/5° on the weather line.
            val (night, day) = Regex("^浙江省杭州市西湖区明日气温(-?\\d+)到(-?\\d+)度").find(tip)!!.destructured
            assertEquals("$night/$day°", home.findViewById<TextView>(R.id.iv_style_weather_temp).text.toString())
        } finally {
            server.stop()
        }
    }

    @Test
    fun locatingOrTheServerFailingToasts() {
        val home = startTab()
        home.locate()
        // With no device fix set, locating ends in the failure toast and leaves no dialog showing.
        assertEquals("定位失败，请稍后再试！", latestToast())
        assertFalse(latestDialog().isShowing)
        AMapLocationClient.deviceLocation = AMapLocation("浙江省", "杭州市", "西湖区", "330106")
        // The tab's view built again hears each answer once.
        val tab = home.fourthTabFragment!!
        // Detaching and attaching the fragment rebuilds its view, so a listener left from the
        // first view would make the failure toast show twice.
        home.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        home.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        idle()
        val shown = ShadowToast.shownToastCount()
        home.locate()
        waitUntil { latestToast() == "服务异常，请稍后重试" }
        // The toast count grows by exactly one, so only the rebuilt view reacts to the server
        // failure.
        assertEquals(shown + 1, ShadowToast.shownToastCount())
        assertFalse(latestDialog().isShowing)
    }

    @Test
    fun permissionIsAskedWithItsTipAndRefusalToasts() {
        val home = startTab(granted = false)
        home.locate()
        assertTrue((latestDialog() as PermissionDialog).isShowing)
        val asked = shadowOf(home).lastRequestedPermission
        // Answers the recorded request with every permission denied, as the system would after a
        // refusal.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        assertFalse(latestDialog().isShowing)
        assertEquals("未获得权限，无法使用该功能", latestToast())
    }

    @Test
    fun locatingNeedsGpsAndNetwork() {
        val home = startTab()
        val gps = shadowOf(home.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // With the GPS provider off, locating shows the location-settings dialog instead of asking
        // for a fix.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        home.locate()
        val dialog = latestDialog() as LocationPermissionDialog
        tap(dialog.findViewById(R.id.tv_start))
        val settings = shadowOf(home).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The settings screen's result triggers a new attempt; with no device fix set it ends in
        // the failure toast.
        shadowOf(home).receiveResult(settings.intent, 0, null)
        idle()
        assertEquals("定位失败，请稍后再试！", latestToast())
        // With no active network, locating stops at the connect-to-network toast.
        shadowOf(home.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        home.locate()
        assertEquals("请连接网络", latestToast())
    }
}
