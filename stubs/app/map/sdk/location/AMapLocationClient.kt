// Stand-in for the location SDK's client (a device and a map service that can't be had here). The fix is
// the device location that a run sets in deviceLocation; with none set, locating reports an error.
// Results reach the registered listeners on the main thread, as the SDK delivers them.
package app.map.sdk.location

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.location.AMapLocationClientOption

class AMapLocationClient(val context: Context) {
    private val listeners = mutableListOf<AMapLocationListener>()
    private val handler = Handler(Looper.getMainLooper())
    private var started = false
    var option: AMapLocationClientOption? = null
        private set

    /** The SDK's message queue: message 1002 registers a listener. */
    val manager: Manager? = Manager()

    inner class Manager {
        fun sendMessage(what: Int, obj: Any, delay: Long) {
            if (what == 1002 && obj is AMapLocationListener) handler.postDelayed({ listeners.add(obj) }, delay)
        }
    }

    fun setLocationOption(option: AMapLocationClientOption) {
        this.option = option
    }

    fun startLocation() {
        started = true
        // Listeners get one fix per startLocation, whatever the option says. The AMap SDK's
        // client, unless set to locate once, keeps reporting at its set interval until stopped.
        handler.post {
            if (started) {
                val fix = deviceLocation ?: AMapLocation(errorCode = 12, errorInfo = "no location fix")
                listeners.toList().forEach { it.onLocationChanged(fix) }
            }
        }
    }

    fun stopLocation() {
        started = false
    }

    companion object {
        /** Where the device is; null means no fix can be had. */
        @JvmStatic
        var deviceLocation: AMapLocation? = null
    }
}
