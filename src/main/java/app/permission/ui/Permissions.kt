/*
 * Permission helpers: checkPermission and requestPermission simply run their block, and
 * hasPermissions checks grants against the shared context. PermissionRequester asks the system
 * through a one-off result launcher. The file also holds the banner and click shortcuts used by
 * screens.
 */
package app.permission.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import ads.BannerAds
import com.tusais.zzxkcl.PermissionChecker
import common.util.CalendarUtils

/** Runs the block; these screens need no runtime permission. */
fun checkPermission(activity: Activity, block: () -> Unit) = block()

fun requestPermission(activity: Activity, block: () -> Unit) = checkPermission(activity, block)

val LOCATION_PERMISSIONS = arrayOf(
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION,
)

/**
 * True only when every named permission is granted; with no names at all it is true.
 */
fun hasPermissions(vararg permissions: String): Boolean = permissions.all {
    ContextCompat.checkSelfPermission(PermissionChecker.context, it) == PackageManager.PERMISSION_GRANTED
}

/** Asks for runtime permissions; onResult gets true when every one was granted. */
class PermissionRequester(private val activity: ComponentActivity) {
    private var permissions = arrayOf<String>()

    fun request(vararg permissions: String) = apply { this.permissions = arrayOf(*permissions) }

    fun onResult(callback: (Boolean) -> Unit) {
        var launcher: ActivityResultLauncher<Array<String>>? = null
        // The key carries nanoTime, so each request gets its own registry entry. This form of
        // register is not tied to the lifecycle, so it works after the activity has started, but
        // it must be unregistered by hand, which the callback does first.
        launcher = activity.activityResultRegistry.register(
            "permissions#" + System.nanoTime(), ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            // An empty result, as when the request is cancelled, counts as not granted.
            callback(result.isNotEmpty() && result.values.all { it })
        }
        launcher.launch(permissions)
    }
}

/** Closes the tip that explained the request, then goes on when granted. */
fun onPermissionResult(tipDialog: Dialog, onGranted: () -> Unit, activity: Activity, type: Int, granted: Boolean) {
    tipDialog.dismiss()
    if (granted) onGranted() else CalendarUtils.showToast("未获得权限，无法使用该功能")
}

/** Puts the screen's banner into the container when the ad service has one. */
fun showAd(activity: Activity, container: ViewGroup) {
    // With no banner, the container keeps its current views.
    BannerAds.load(activity)?.let {
        container.removeAllViews()
        container.addView(it)
    }
}

fun setOnClick(view: View, block: () -> Unit) = view.setOnClickListener { block() }
