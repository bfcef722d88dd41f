/*
 * On allow, opens the system location source settings from the fragment with request code 999, so
 * the result returns tagged with 999.
 */
package app.location.city.data

import android.content.Intent
import android.provider.Settings

class LocationSettingsOpener(private val activity: FourthTabFragment) :
    LocationPermissionDialog.TaskCallback {
    override fun onAllow() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        activity.startActivityForResult(intent, 999)
    }
}
